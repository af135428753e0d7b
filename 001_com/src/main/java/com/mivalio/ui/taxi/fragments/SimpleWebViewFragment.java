/*
 * Shows a single web page in an embedded WebView with a title bar, a progress bar, an error page
 * with reload, and an optional help button. Static factories pack the page url and the optional
 * help url and title into the fragment arguments. initWebView reads them to configure the view,
 * load the page and route links: same-host web links stay inside, while phone, internal,
 * foreign-host and app links go to other activities. Page titles are cached per url so back
 * navigation inside the WebView can restore the bar's title. Three JavaScript bridges are exposed,
 * and the share bridge calls back here for progress and the share menu.
 */
package com.mivalio.ui.taxi.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.js.KDCommon;
import com.mivalio.biz.js.KDMobileTb;
import com.mivalio.biz.js.KDShare;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.socialshare.SocialShareProxy;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.InterceptDoubleClickLinearLayout;
import com.mivalio.ui.common.widgets.SocialShareFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderInfoFragment;
import com.mivalio.ui.taxi.fragments.setting.KDWalletFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class SimpleWebViewFragment extends KDBasePublishFragment implements View.OnClickListener,
        KDShare.KDShareJSCallback, SocialShareProxy.DialogTransListener {

    protected WebView webView;
    protected View titleBarLayout;
    private TextView titleText;
    private Button helpButton;
    private ImageView closeButton;
    private ProgressBar progressBar;
    protected InterceptDoubleClickLinearLayout webViewLayout;
    private LinearLayout errorPageLayout;
    private Button reloadButton;
    private SocialShareFragment shareFragment;

    /**
     * Maps a page's original url to the title it reported. onReceivedTitle fills it,
     * goBackInWebView reads it, and the current page's entry is removed when leaving that page.
     */
    private HashMap<String, String> pageTitles = new HashMap<String, String>();

    /**
     * The three factories differ only in which optional keys they add; initTitleBar shows the help
     * button only when "help_url" is non-empty.
     */
    public static FragmentIntent openUrl(String url) {
        FragmentIntent intent = new FragmentIntent(SimpleWebViewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.setExtra(bundle);
        intent.addFlag(134217728);
        return intent;
    }

    public static FragmentIntent openWithHelp(String url, String helpUrl) {
        FragmentIntent intent = new FragmentIntent(SimpleWebViewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("help_url", helpUrl);
        intent.setExtra(bundle);
        intent.addFlag(134217728);
        return intent;
    }

    public static FragmentIntent openWithHelpTitle(String url, String helpUrl, String title) {
        FragmentIntent intent = new FragmentIntent(SimpleWebViewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("help_url", helpUrl);
        bundle.putString("help_title", title);
        intent.setExtra(bundle);
        intent.addFlag(134217728);
        return intent;
    }

    @Override
    public void onIntentUpdate(FragmentIntent intent) {
        super.onIntentUpdate(intent);
        // Re-runs the setup so an instance reused with new arguments loads the new url and
        // rebuilds its clients.
        initWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_simple_webview, null);
        // Records a page view under a fixed name each time the view is created, whatever url is
        // shown.
        KDUTManager.sendPageView("Drive_Bill_Complaint");
        return contentView;
    }

    private void setTitle(String title) {
        // Titles longer than 8 characters become their first 7 plus "...", so "Order details" (13)
        // shows as "Order d..."; an 8-character title is shown whole.
        if (title.length() > 8) {
            title = title.substring(0, 7) + "...";
        }
        titleText.setText(title);
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebView() {

        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.simple_webview);
        WebSettings webSettings = webView.getSettings();

        webViewLayout = (InterceptDoubleClickLinearLayout) findViewById(R.id.webview_layout);
        errorPageLayout = (LinearLayout) findViewById(R.id.errorPage);
        reloadButton = (Button) findViewById(R.id.reLoad);

        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getAttachedActivity().getCacheDir().getAbsolutePath());
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes for the application cache kept in the activity's
        // cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        Bundle bundle = getArguments();
        // Without arguments nothing is loaded, and none of the clients, the reload listener or the
        // JavaScript bridges are installed.
        if (bundle != null) {
            String url = bundle.getString("url");
            PLog.i("com_selnoren_taxi_passenger", "h5链接地址 -> " + url);
            webView.loadUrl(url);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title)) {
                        // Keyed by the WebView's current original url, which goBackInWebView later
                        // looks up for the previous history entry.
                        pageTitles.put(webView.getOriginalUrl(), title);
                        setTitle(title);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is visible while loading and hidden once progress reaches 100.
                    if (newProgress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }

            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the request, so the page does not load and no
                    // prompt is shown.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true tells the WebView not to load the url itself; only the
                    // branches that call super leave that choice to the default client.
                    boolean consumed = true;
                    // Matches "tel:" anywhere in the url and hands it to the dialer rather than
                    // placing the call.
                    if (url.contains("tel:")) { // tel
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    } else if (url.startsWith("kddcpublic://")) { // 内部页面跳转
                        try {
                            // The decoded remainder after the scheme is passed as the
                            // "agoo_push_msg" extra to the internal publish activity; if decoding
                            // fails, the url is forwarded still encoded and with its prefix.
                            url = URLDecoder.decode(url, "utf-8")
                                    .replace("kddcpublic://", "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(
                                "com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY");
                        intent.putExtra("agoo_push_msg", url);
                        startActivity(intent);
                    } else if (url.startsWith("http://") || url.startsWith("https://")
                            || url.startsWith("ftp://")) { //http: 本页站点的链接留在页面内，其他站点的交给浏览器，它的脚本调不到本页的js接口
                        String host = Uri.parse(url).getHost();
                        // Compares hosts, ignoring case, with the url this fragment was opened
                        // with, so same-site links load in place and others open in an external
                        // viewer; a url with no host always goes external.
                        if (host != null && host.equalsIgnoreCase(Uri.parse(bundle.getString("url", "")).getHost())) {
                            consumed = super.shouldOverrideUrlLoading(view, url);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    } else if (DriveUtils.isUrl(url)) { // 打开第三方应用
                        try {
                            // Parses the url as an intent URI, then clears component and selector
                            // so it is resolved only through its action, data and the default and
                            // browsable categories.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            // A request code of -1 asks for no result; parsing or launch failures
                            // are caught and only printed.
                            getAttachedActivity().startActivityIfNeeded(intent, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other scheme falls to the default client, whose answer is returned.
                        consumed = super.shouldOverrideUrlLoading(view, url);
                    }
                    return consumed;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    // Stops and blanks the page before switching to the error layout; the reload
                    // button switches back.
                    view.stopLoading();
                    view.clearView();
                    showErrorPage();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // 通知h5本页面已加载完成
                    if (webView != null) {
                        // Calls M_Common.onLoad() in the page after every finished load; the null
                        // check covers callbacks arriving after onDestroy cleared the field.
                        webView.loadUrl("javascript:M_Common.onLoad()");
                    }
                }

            });

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Downloads are handed to whatever activity views the url, and only while the
                    // fragment is still attached.
                    if (isAdded()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }

            });

            reloadButton.setOnClickListener(this);
            registerJsInterfaces();
        }
    }

    private void registerJsInterfaces() {
        // Each bridge is reachable from page scripts under its given name; KDShare receives this
        // fragment as its callback target.
        webView.addJavascriptInterface(new KDMobileTb(), "KDMobileTb");
        webView.addJavascriptInterface(new KDCommon(webView), "KDCommon");
        webView.addJavascriptInterface(new KDShare(this), "KDShare");
    }

    public void initTitleBar() {
        titleBarLayout = findViewById(R.id.titlebar_layout);
        titleText = (TextView) findViewById(R.id.titlebarTV);
        String loading = getString(R.string.html_loading);
        titleText.setText(loading);
        closeButton = (ImageView) findViewById(R.id.titlebarLeftButton);
        closeButton.setImageResource(R.drawable.icon_close_selector);
        closeButton.setOnClickListener(this);
        closeButton.setPadding(ViewUtils.dpToPx(getAttachedActivity(), 10), 0, ViewUtils.dpToPx(getAttachedActivity(), 10), 0);

        Bundle bundle = getArguments();
        // The help button is added only when a help url was passed; its text is "help_title" when
        // set, otherwise the default help label.
        if (!TextUtils.isEmpty(bundle.getString("help_url"))) {
            helpButton = (Button) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.custom_right_btn, null);
            helpButton.setTextColor(getResources().getColor(R.color.font_color_dark_black));
            helpButton.setTextSize(14f);
            String title = bundle.getString("help_title");
            if (!TextUtils.isEmpty(title)) {
                helpButton.setText(title);
            } else {
                helpButton.setText(R.string.simple_webview_help_btn);
            }

            LinearLayout container = (LinearLayout) findViewById(R.id.titlebarRightContainerLayout);
            container.addView(helpButton);
            helpButton.setOnClickListener(this);
        }
    }

    /**
     * Name of the fragment that opened this one; it only decides whether help and close clicks
     * send analytics events.
     */
    private String fromFragment;

    private void goBackInWebView() {
        // The current page's title is dropped so a later visit records its title again.
        pageTitles.remove(webView.getOriginalUrl());
        WebBackForwardList history = webView.copyBackForwardList();
        // The previous entry's original url is read before goBack so its cached title can be
        // restored straight away; onReceivedTitle may overwrite it afterwards.
        String previousUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
        webView.goBack();
        String title = pageTitles.get(previousUrl);
        if (title != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromFragment = bundle.getString("from_fragment");
        }

        // The title bar is set up first because the WebView's title callback writes into
        // titleText.
        initTitleBar();
        initWebView();
    }

    @Override
    public void onClick(View v) {
        if (canHandleView(v, 2000)) {
            // Reload also swaps the error layout back out for the WebView layout.
            if (v == reloadButton) {
                webView.reload();
                showWebPage();

            } else if (v == helpButton) { // 帮助申诉
                // An event is sent only when this fragment was opened from the wallet or the drive
                // order info fragment.
                if (fromFragment != null && (fromFragment.equals(KDWalletFragment.class.getSimpleName())
                        || fromFragment.equals(DriveOrderInfoFragment.class.getSimpleName()))) {
                    KDUTManager.sendEvent("meskt");
                }
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // The help page opens as another instance of this fragment, with no help
                    // button of its own.
                    startFragment(SimpleWebViewFragment.openUrl(bundle
                            .getString("help_url")));
                }

            } else if (v == closeButton) {
                if (fromFragment != null && (fromFragment.equals(KDWalletFragment.class.getSimpleName())
                        || fromFragment.equals(DriveOrderInfoFragment.class.getSimpleName()))) {
                    KDUTManager.sendEvent("mesfh");
                }
                hideSoftInput();
                navigateBack();
            }
        }
    }

    @Override
    public boolean shouldBlockClick() {
        boolean consumed = true;
        // Back handling runs in order: an open share menu is hidden first, then WebView history is
        // walked back one page, and only then does the base class decide.
        if (shareFragment != null && shareFragment.isShowing()) {
            shareFragment.hideMenu();
        } else if (webView.canGoBack()) {
            goBackInWebView();
        } else {
            consumed = super.shouldBlockClick();
        }
        return consumed;
    }

    public void showErrorPage() {
        webViewLayout.setVisibility(View.GONE);
        errorPageLayout.setVisibility(View.VISIBLE);
    }

    public void showWebPage() {
        webViewLayout.setVisibility(View.VISIBLE);
        errorPageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放
        if (webView != null) {
            // The WebView is detached from its layout before destroy, and the field is nulled so
            // later callbacks and checks skip it.
            webViewLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onImageDownloading() {
        // Shown with an empty message while the share bridge downloads an image;
        // onImageDownloadFinished dismisses it.
        showProgressDialog("");
    }

    @Override
    public void onImageDownloadFinished() {
        dismissProgressDialog();
    }

    @Override
    public void onConfigReceived(KDShareConfiguration configuration) {
        if (configuration != null) {
            // A null configuration is ignored; otherwise any existing share menu is removed and
            // replaced, so at most one is attached under root_view.
            if (shareFragment != null) {
                removeChildFragment(shareFragment);
            }
            shareFragment = SocialShareFragment.newConfigurationInstance(configuration);
            addChildFragment(R.id.root_view, shareFragment);
        }
    }

}
