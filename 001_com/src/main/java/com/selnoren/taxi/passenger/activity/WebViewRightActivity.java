/*
 * Shows the page named by the launching intent's "url" extra in a WebView, under the intent's
 * "title" extra, with a back button. initData wires the views and a WebViewClient that keeps link
 * navigation inside the WebView, hands .apk resources to the system, swaps in an error page with a
 * reload button on load errors, and steps back when the same URL finishes twice in a row. The
 * first load is posted through a Handler, delayed 800 ms when isFromModuleGroup() is true, behind
 * a cancelable progress dialog that onPageFinished and onDestroy dismiss. Back navigation, by
 * button or key, walks the WebView history before leaving the screen.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class WebViewRightActivity extends BaseRightChildActivity implements View.OnClickListener {

    private TextView titleView;

    private Button backButton;

    private boolean fromAlipayLogin;

    WebView webView;

    Button reloadButton;

    LinearLayout errorPage;

    /**
     * Created only when the delayed first load runs, so it stays null until then; every dismiss
     * checks for null and isShowing first.
     */
    ProgressDialog loadingDialog = null;

    /**
     * URL of the last page that finished loading, compared in onPageFinished to spot the same page
     * finishing twice in a row.
     */
    String lastUrl;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.webview_layout);

        fromAlipayLogin = getIntent().getBooleanExtra("fromAlipayLogin", false);

        String title = getIntent().getStringExtra("title");
        final String url = getIntent().getStringExtra("url");
        titleView = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.title_left_btn1);
        webView = (WebView) findViewById(R.id.webview);
        // The JavaScript bridge named local_obj is registered only on API 17 and above, so the
        // script injected in onPageFinished finds window.local_obj only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "local_obj");
        }
        errorPage = (LinearLayout) findViewById(R.id.errorPage);
        reloadButton = (Button) findViewById(R.id.reLoad);

        titleView.setText(title);
        backButton.setText(R.string.chatactivity_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // For the activation-code page the WebView takes focus at once so the page can receive
        // typed input; onClick hides the soft keyboard again for the same title.
        if (title != null
                && title.equals(getString(R.string.sliding_menu_item_activation_code))) {
            webView.requestFocus();
        }
        webView.setWebViewClient(new WebViewClient() {

            // Set while an .apk hand-off is in progress, so loads of .apk resources within the
            // next second do not start a second viewer activity.
            boolean apkOpened;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (!apkOpened && url.endsWith(".apk")) {
                    apkOpened = true;
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    // The .apk URL goes to whichever app handles ACTION_VIEW for it; nothing here
                    // stops the WebView's own load.
                    i.setData(Uri.parse(url));
                    WebViewRightActivity.this.startActivity(i);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            apkOpened = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the first-load spinner; on later page loads it is already dismissed or
                // cancelled and this check skips it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Asks the page to pass its whole html innerHTML, wrapped in head tags, to
                // showSource on the local_obj bridge.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
                // Example: after A finishes lastUrl is A; if A finishes again and there is
                // history, the view goes back instead of showing A twice, otherwise lastUrl just
                // follows the newest URL.
                if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(url) && webView.canGoBack()) { // 如果相同网址,则直接返回
                    lastUrl = url;
                    webView.goBack();
                } else {
                    lastUrl = url;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                // The reload listener is replaced on every error, so the button always retries the
                // most recent failing URL.
                webView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.setVisibility(View.VISIBLE);
                        errorPage.setVisibility(View.GONE);
                        view.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient());
        // Delay before the first load: 800 ms inside the module group, otherwise 0 so the post
        // runs on the next pass of the message queue.
        int temp = 0;
        if (isFromModuleGroup()) {
            temp = 800;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is made right before loadUrl so onPageFinished has it to dismiss;
                // being cancelable lets the user close it, which does not stop the load.
                loadingDialog = ProgressDialog.show(WebViewRightActivity.this, null,
                        getString(R.string.settingactivity_page_loading));
                loadingDialog.setCancelable(true);
                webView.loadUrl(url);
            }
        }, temp);

    }

    @Override
    public void onClick(final View v) {
        if (v == backButton) {
            if (titleView != null && titleView.getText() != null
                    && titleView.getText().equals(getString(R.string.sliding_menu_item_activation_code))) {
                hideSoftInput();
            }
            // Disables the button for one second so rapid taps cannot step back through several
            // pages or leave the screen twice.
            v.setClickable(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 1000);
            // Walks the WebView history first; only with no history left does it leave, through
            // onSlidingEvent inside the module group or finish() otherwise.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (isFromModuleGroup()) {
                    onSlidingEvent(getChildType(), null);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Blocks a repeat slide for 1.5 s after the back key has triggered onSlidingEvent.
     */
    boolean backPressedOnce;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key inside the module group is handled here; every other key, and every
        // key outside the group, goes to the superclass.
        if (isFromModuleGroup()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // First back press with no history slides away and is consumed; a second
                    // within 1500 ms returns false, leaving the event unhandled instead of sliding
                    // again.
                    if (!backPressedOnce) {
                        backPressedOnce = true;
                        onSlidingEvent(getChildType(), null);
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 1500);
                    } else {
                        return false;
                    }
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached after a history step or the first slide, so the key counts as handled.
        return true;
    }
}
