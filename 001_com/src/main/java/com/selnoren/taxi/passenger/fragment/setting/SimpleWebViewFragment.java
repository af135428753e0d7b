package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.normelor.platform.share.domain.KDShareResult;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.transactionlistener.WebViewTransactionListener;
import com.selnoren.taxi.passenger.view.InterceptDoubleClickLinearLayout;
import com.selnoren.taxi.passenger.view.slidingmenu.CustomVerticalMenu;

/**
 * Shows one web page with its title. Back goes back in the page's history first and closes the
 * page through the WebViewTransactionListener when there is none. Subclasses add their script
 * interfaces in onViewCreated.
 */
@SuppressLint("ValidFragment")
public class SimpleWebViewFragment extends BaseSettingFragment implements View.OnClickListener {

    /** Where pages that ask for the position are told the user is when no fix is known. */
    protected static final double defaultLatitude = 39.90923;
    protected static final double defaultLongitude = 116.397428;

    protected String title;
    protected String httpUrl;

    protected WebView webView;
    protected TextView titleView;
    protected InterceptDoubleClickLinearLayout webViewLayout;
    /** The share panel, when the layout has one. */
    protected CustomVerticalMenu popupPanel;
    protected WebViewTransactionListener webViewListener;

    public SimpleWebViewFragment() {
    }

    public SimpleWebViewFragment(FragmentManager fragmentManager, String title, String httpUrl) {
        super(fragmentManager);
        this.title = title;
        this.httpUrl = httpUrl;
    }

    public void setWebViewTransactionListener(WebViewTransactionListener listener) {
        this.webViewListener = listener;
    }

    /** The kind of page, for the statistics of subclasses; 0 for a plain page. */
    protected int getPageType() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_webview_page;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated() {
        webViewLayout = findView(R.id.webview_layout);
        webView = findView(R.id.webview);
        titleView = findView(R.id.title);
        popupPanel = findView(R.id.sliding_vertical_menu);
        View backButton = findView(R.id.title_left_btn1);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The given title wins; the page's own title fills an empty one.
                if (titleView != null && TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(httpUrl)) {
            webView.loadUrl(httpUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn1) {
            onKeyBackPress();
        }
    }

    @Override
    public boolean onKeyBackPress() {
        if (popupPanel != null && popupPanel.isShow()) {
            popupPanel.hide();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (webViewListener != null) {
            webViewListener.onWebViewFinish(null);
        } else {
            return false;
        }
        return true;
    }

    /** The result of sharing from the page. */
    public void onShareCallback(KDShareResult result) {
    }

    /** The result of sharing a shake prize from the page. */
    public void onShakeShareCallBack(KDShareResult result, boolean isAutoShare, String queryId) {
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
