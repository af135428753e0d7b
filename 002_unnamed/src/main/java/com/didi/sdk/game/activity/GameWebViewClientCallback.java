/*
 * Web view callback for GameWebActivity that keeps the title bar, error view and progress dialog
 * in step with page loading. Page titles are cached per URL in titleMap, keyed by the URL last
 * recorded in onOverrideUrl, and reused when a cached URL starts loading again. A load error
 * cancels the progress dialog and shows an error screen chosen by error code. The reload listener
 * is wired only for connection-type errors and unknown codes.
 */
package com.didi.sdk.game.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.ui.webview.GameCommonWebViewEx;

import unnamed.DidiLog;

class GameWebViewClientCallback implements GameCommonWebViewEx.WebViewCallback {

    final GameWebActivity activity;

    GameWebViewClientCallback(GameWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing once the activity is finishing, so no views are touched after finish.
     */
    private void showWebError(WebView view, int errorcode, String description, String failingUrl) {
        DidiLog.debug("----->showerror    errorcode:" + errorcode + "  description:" + description + "  failingurl:" + failingUrl);
        if (!this.activity.isFinishing()) {
            this.activity.setWebTitle(this.activity.mWebViewModel.title);
            this.activity.mViewError.setVisibility(View.VISIBLE);
            // Not-found and timeout errors show their own image and text and clear the click
            // listener, so tapping does nothing. Host lookup, connect, proxy authentication and
            // any other code show the connection-failure screen with mReloadListener as the click
            // listener.
            if (errorcode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                this.activity.mImgError.setImageResource(R.drawable.didi_gcsdk_icon_webview_error_notfound);
                this.activity.mTxtError.setText(R.string.didi_gcsdk_webview_error_notfound);
                this.activity.mViewError.setOnClickListener(null);
            } else if (errorcode == WebViewClient.ERROR_HOST_LOOKUP || errorcode == WebViewClient.ERROR_CONNECT || errorcode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                this.activity.mImgError.setImageResource(R.drawable.didi_gcsdk_icon_webview_error_connectfail);
                this.activity.mTxtError.setText(R.string.didi_gcsdk_webview_error_connectfail);
                this.activity.mViewError.setOnClickListener(this.activity.mReloadListener);
            } else {
                if (errorcode == WebViewClient.ERROR_TIMEOUT) {
                    this.activity.mImgError.setImageResource(R.drawable.didi_gcsdk_icon_webview_error_busy);
                    this.activity.mTxtError.setText(R.string.didi_gcsdk_webview_error_busy);
                    this.activity.mViewError.setOnClickListener(null);
                } else {
                    this.activity.mImgError.setImageResource(R.drawable.didi_gcsdk_icon_webview_error_connectfail);
                    this.activity.mTxtError.setText(R.string.didi_gcsdk_webview_error_connectfail);
                    this.activity.mViewError.setOnClickListener(this.activity.mReloadListener);
                }
            }
            // The text size is set to 16 sp on every error, and the toast appears for every error
            // code, including not found.
            this.activity.mTxtError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            Toast.makeText(this.activity, " 网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBack() {
        DidiLog.debug("----->-------webview ongoback--------");
        this.activity.goBack();
    }

    @Override
    public void onReceivedError(WebView view, int errorcode, String description, String failingUrl) {
        this.activity.cancelProgressDialog();
        showWebError(view, errorcode, description, failingUrl);
    }

    @Override
    public void onOverrideUrl(WebView view, String url) {
        this.activity.currentWebUrl = url;
        DidiLog.debug("----->loading url:" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.activity.mJsBridgeCallBack != null) {
            this.activity.mJsBridgeCallBack.onEntranceHide();
        }
        DidiLog.debug("--------------------------webview onpagestarted--------" + url);
        // Example: going back to a URL whose title was cached earlier shows that title at once; a
        // URL never titled falls back to the title from mWebViewModel.
        String title = (String) this.activity.titleMap.get(url);
        if (TextUtils.isEmpty(title)) {
            this.activity.setWebTitle(this.activity.mWebViewModel.title);
        } else {
            this.activity.setWebTitle(title);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is filed under currentWebUrl, which onOverrideUrl sets; a title that arrives
        // before any URL was recorded is dropped.
        String url = this.activity.currentWebUrl;
        if (url != null) {
            this.activity.titleMap.put(url, title);
            // While the error view is visible, the title is cached but not shown, unless the title
            // bar is still empty, in which case the next check shows it anyway.
            if (this.activity.mViewError.getVisibility() != View.VISIBLE) {
                this.activity.setWebTitle(title);
            }
            if (TextUtils.isEmpty(this.activity.mTxtTitle.getText().toString())) {
                this.activity.setWebTitle(title);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Finishing a page closes the progress dialog that a refresh may have opened.
        this.activity.cancelProgressDialog();
    }
}
