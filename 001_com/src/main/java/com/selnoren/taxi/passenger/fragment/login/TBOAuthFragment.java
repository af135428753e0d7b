/*
 * Runs a sign-in flow in a web view and lets its pages call into the app through a script bridge
 * registered as "KDMobileTb". Each page start records its URL in pageUrl. onRoutePageSite compares
 * that URL's host with the route URL's host, so session fields, position and login are served only
 * while a page on that host is shown. A successful bridge login saves the account and sets
 * loggedIn, which decides whether cancel and back close at once or ask first through a dialog.
 * Each close path here calls webViewListener.onWebViewFinish with closeFlagKey set to true.
 */
package com.selnoren.taxi.passenger.fragment.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.domain.KDShareStatus;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.mivalio.biz.utils.h5.TaobaoCallbackState;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.fragment.setting.SimpleWebViewFragment;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 淘宝授权页面
 */
@SuppressLint("ValidFragment")
public class TBOAuthFragment extends SimpleWebViewFragment {


    /**
     * Key of the boolean put as true into every bundle this fragment passes to onWebViewFinish.
     */
    public static final String closeFlagKey = "tb_oauth_close";

    private TextView cancelButton;


    /**
     * Set only by the bridge login, on the UI thread, after non-empty JSON parses into a user;
     * while it is false, cancel and back show the close dialog instead of finishing.
     */
    boolean loggedIn;

    /** The page now shown, noted on the UI thread for the script interface, which runs on another. */
    volatile String pageUrl;

    /**
     * Hands the base fragment an empty title and the app login route URL built from callbackState.
     */
    public TBOAuthFragment(FragmentManager fm, TaobaoCallbackState callbackState) {
        super(fm,
                "",
                H5URLCreator.getAppLoginRouteUrl(callbackState));
    }

    @Override
    protected int getPageType() {
        return 4;
    }


    @Override
    public void onViewCreated() {
        super.onViewCreated();
        this.cancelButton = findView(R.id.btn_cancel);
        this.titleView = (TextView) findView(R.id.tv_title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(closeFlagKey, true);
                    webViewListener.onWebViewFinish(bundle);
                } else {
                    showCloseDialog();
                }
            }
        });
        // Replaces the web view client so that each page start stores its URL in pageUrl, which
        // onRoutePageSite reads.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }
        });
        // Bridge methods run on a web view background thread, so the ones that touch the UI post
        // to the UI handler, while checkLogin and getCoordinate answer directly.
        this.webView.addJavascriptInterface(new TBJavascriptInterface(), "KDMobileTb");

    }

    /**
     * Whether the page now shown is on the site of the login route page; the third-party pages of the
     * flow get no session or position from the script interface, nor can they log a user in.
     */
    final boolean onRoutePageSite() {
        // A null pageUrl, before any page has started, or a URL without a host gives false; hosts
        // compare without case, so a page host of A.Example matches a route host of a.example.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(httpUrl).getHost());
    }

    final void showCloseDialog() {
        // onConfirm does nothing and leaves the flow open; only onCancel finishes the fragment,
        // and only when a listener is set.
        getAlertDialogUtils().showCommonDialogByRes(getHostActivity(), R.string.tb_oauth_close_dialog_title,
                R.string.tb_oauth_close_dialog_content, R.string.tb_oauth_close_dialog_cancel,
                R.string.tb_oauth_close_dialog_exit,
                new AlertDialogUtils.OnconfirmOrcancelCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        if (webViewListener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(closeFlagKey, true);
                            webViewListener.onWebViewFinish(bundle);
                        }
                    }
                });
    }


    @Override
    public TitleBar createTitleBar() {
        // The custom layout is where onViewCreated looks up the cancel button and title view by
        // id.
        return TitlebarFactory.createCustomTitleBar(getHostActivity(), R.layout.titlebar_tb_oauth);
    }


    @Override
    public void onHttpNetworkError(int errorCode) {
        // Only hides the progress dialog; there is no retry and no message.
        dismissProgressDialog();
    }

    @Override
    public void onHttpResponse(int id, String responseString) {
        switch (id) {
            case 70100: {
                // The progress dialog is dismissed before parsing, so it closes even when the body
                // fails to parse or the code is not 0.
                dismissProgressDialog();
                ResponseBean responseBean = JsonUtil.fromJson(responseString, ResponseBean.class);
                if (null != responseBean && responseBean.getCode() == 0) {
                    if (webView != null) {
                        // Calls the page's own handleTbShareSuccess function only on a parsed
                        // response with code 0.
                        webView.loadUrl("javascript:handleTbShareSuccess()");

                    }
                }
                break;
            }
        }
    }


    @Override
    public boolean onKeyBackPress() {
        // An open popup panel takes the first back press; the method always returns true, so the
        // key is consumed in every case.
        if (popupPanel != null && popupPanel.isShow()) {
            popupPanel.hide();

        } else {
            if (!loggedIn) {
                showCloseDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean(closeFlagKey, true);
                webViewListener.onWebViewFinish(bundle);
            }
        }
        return true;
    }

    @Override
    public void onShareCallback(KDShareResult result) {
        super.onShareCallback(result);
        // Only a successful share shows the loading dialog; other statuses leave the screen as it
        // is.
        if (result.status == KDShareStatus.SUCCESS) {
            //成功
            showProgressDialog(getHostActivity().getResources().getString(R.string.html_loading));

        }
    }

    /**
     * Bridge object exposed to page scripts; each annotated method is callable from the page under
     * the registered name.
     */
    public class TBJavascriptInterface {

        @JavascriptInterface
        public String checkLogin() {
            // os, device uuid and version are always filled; the session fields are filled only
            // when a user is stored and the route site is shown, and otherwise stay null.
            TBOAuthLoginData data = new TBOAuthLoginData();
            data.setOs("android");
            data.setUuid(Utils.getDeviceUuid((Context) getHostActivity()));

            data.setVer(Version.getVersionName());
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (null != userInfo && onRoutePageSite()) {
                // getPassengerInfo must return non-null here, since its country code is read
                // without a check.
                data.setCcode(userInfo.getPassengerInfo().getCountryCode());
                data.setPid(userInfo.getPid());
                data.setTb(userInfo.getTaobaoAccount());
                data.setToken(userInfo.getToken());
            }
            return JsonUtil.toJson(data);
        }

        @JavascriptInterface
        public void showLoading(final String message) {


            // Dialogs must be shown on the UI thread, so the message is handed to the UI handler.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(message);
                }
            });

        }

        @JavascriptInterface
        public void hideLoading() {
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }

        @JavascriptInterface
        public void showSoftLicense() {

            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Opens the policy page in the help web view with an empty title.
                    webViewListener.onWebViewShowHelpWebView("", H5URLCreator.getPolicyUrl());
                }
            });
        }


        @JavascriptInterface
        public void login(final String userInfoJson) {

            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The site check runs when the posted runnable runs, not when the page called;
                    // null or empty JSON, or JSON that does not parse, leaves loggedIn unchanged.
                    if (!TextUtils.isEmpty(userInfoJson) && onRoutePageSite()) {
                        UserInfo userInfo = JsonUtil.fromJson(userInfoJson, UserInfo.class);
                        if (userInfo != null) {
                            if (App.getInstance().getUserInfo() != null) {

                                // 已有登录用户时先清除旧记录
                                App.getInstance().getLoginStateManager().setLastAccount(null);
                                saveUserInfo(userInfo);

                            } else {
                                saveUserInfo(userInfo);
                            }
                            loggedIn = true;
                        }
                    }
                }
            });

        }


        /**
         * Saves the account first from pid, idx, token and mobile number, then sets the app user,
         * drops the cached session data, and sets login state 0; getPassengerInfo must not be
         * null.
         */
        final void saveUserInfo(UserInfo userInfo) {
            App.getInstance().getLoginStateManager().saveAccount(userInfo.getPid(), userInfo.getIdx(),
                    userInfo.getToken(),
                    userInfo.getPassengerInfo().getMob());
            App.getInstance().setUserInfo(userInfo);
            App.getInstance().getUserSession().setCachedData(null);
            //保存用户的登录状态
            App.getInstance()
                    .getLoginStateManager()
                    .setLoginState(0);
        }

        @JavascriptInterface
        public String getCoordinate() {
            // With no last location, or off the route site, both fields keep their default 0.0, so
            // the page gets 0.0 for latitude and longitude rather than an error.
            final AMapLocation aMapLocation = App.getInstance().getLocationManager().getLastLocation();
            TBCoordinate coordinate = new TBCoordinate();
            if (null != aMapLocation && onRoutePageSite()) {
                coordinate.setLat(aMapLocation.getLatitude());
                coordinate.setLng(aMapLocation.getLongitude());
            }
            return JsonUtil.toJson(coordinate);
        }


        @JavascriptInterface
        public void gotoTaxi() {
            // Finishes the fragment whatever loggedIn is and whichever site is shown.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(closeFlagKey, true);
                    webViewListener.onWebViewFinish(bundle);
                }
            });

        }

    }


    /**
     * Position returned to the page by getCoordinate, turned into JSON by JsonUtil.
     */
    public class TBCoordinate {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /**
     * Payload for checkLogin, turned into JSON by JsonUtil; fields checkLogin does not set stay
     * null.
     */
    public class TBOAuthLoginData {
        private String pid;
        private String token;
        private String os;
        private String ver;
        private String ccode;
        private String uuid;
        private String tb;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getCcode() {
            return ccode;
        }

        public void setCcode(String ccode) {
            this.ccode = ccode;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getTb() {
            return tb;
        }

        public void setTb(String tb) {
            this.tb = tb;
        }
    }

}
