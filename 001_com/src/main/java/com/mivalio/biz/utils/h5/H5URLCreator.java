/*
 * Builds the URLs of the app's in-app web pages. Most getters fill a TaxiParameters map through
 * addSessionParameters, addLocationParameters and addDefaultParameters, and buildURL then joins a
 * host base, a page name and that map into a query string. The call order matters because the
 * session and location helpers overwrite keys, while addDefaultParameters only fills keys that are
 * still absent. Session data comes from the user session and location manager looked up in
 * BridgeFactory; the driving pages take their token and pid from stored preferences instead.
 * Separate helpers append login, ent or driving parameters onto a URL string that is already
 * built.
 */
package com.mivalio.biz.utils.h5;

import android.content.res.Resources;
import android.text.TextUtils;

import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.URL;
import com.mivalio.bridge.util.Version;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H5URLCreator {
    /**
     * Reduces the device locale to one of two codes used by the web pages.
     */
    public static class LocalConfiguration {
        public static String getLocaleFromResources(Resources resources) {
            String c = resources.getConfiguration().locale.getCountry();
            // Only the country part is checked. A country ending in HK or TW gives "HK", and
            // anything else, including an empty country, gives "CN". For example, "TW" maps to
            // "HK" and "US" maps to "CN".
            return (!c.endsWith("HK") && !c.endsWith("TW")) ? "CN" : "HK";
        }

        public static String getLocale() {
            return getLocaleFromResources(App.getApp().getResources());
        }
    }

    /**
     * The page getters from here on share one pattern: session, then location, then defaults. They
     * differ only in page name and host, so a page gets token and idx (when a user exists),
     * locale, ver, os, ccode, location fields and a timestamp.
     */
    public static final String getCreditCardBindingIntroductionURL() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        return buildURL("introbindcard.html", p, URL.getH5HostForAppVersion4());
    }

    public static final String getMeituanIntroduceURL() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        return buildURL("intromarketvoucher.html", p, URL.getH5HostForAppVersion4());
    }

    public static String getUseGuide() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("introuseblocknavlst.html", p, URL.getH5HostForAppVersion4());
    }

    public static String getVoucherRule() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("introusenavlst.html", p, URL.getH5HostForAppVersion4());
    }

    public static String getAlipayRedPaperRule() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("introalipayvoucher.html", p, URL.getH5HostForAppVersion4());
    }

    public static String getCouponRule() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("rule_discount.htm", p, URL.getPassengerWeb());
    }

    public static String getScoreRuleURL() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("win_score_rule.htm", p, URL.getPassengerWeb());
    }

    public static String getUserLevelURL() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("level.htm", p, URL.getPassengerWeb());
    }

    public static String getLevelPrivilege() {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("privilege.htm", p, URL.getPassengerWeb());
    }

    public static String getUserScoreURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        url = buildURL("selectPassengerScoreLog.htm", p, URL.getPassengerWeb());
        return url;
    }

    public static String getScoreMallURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        url = buildURL("score.htm", p, URL.getPassengerWeb());

        return url;
    }

    public static String getScoreMallhelpURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        url = buildURL("introscorerule.html", p, URL.getH5HostForAppVersion4());

        return url;
    }

    public static String getTaxiNoticeURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        url = buildURL("pdcgl.htm", p, URL.getPassengerWeb());

        return url;
    }

    public static String getActiveCodeURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        url = buildURL("active.htm", p, URL.getPassengerWeb());

        return url;
    }

    public static String getRecommendAppURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        // source is put before the helpers run, and none of them writes that key, so it survives
        // into the URL.
        p.putParameter("source", "android");

        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        url = buildURL("recommend_app.htm", p, URL.getPassengerWeb());

        return url;
    }

    public static String getUserVoucherURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        url = buildURL("voucher.htm", p, URL.getPassengerWeb());

        return url;
    }

    public static String getAlipayRedPaperURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        url = buildURL("alipay_coupon.htm", p, URL.getPassengerWeb());

        return url;
    }

    public static String getUserCouponURL() {
        String url = "";
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        url = buildURL("selectDBDCoupon.htm", p, URL.getPassengerWeb());

        // ent=3 is added to the finished string after buildURL, so it lands after the generated
        // query, joined with '&'.
        url = appendEntParameter(url, 3);
        return url;
    }

    /**
     * 约车的app 服务条款
     */
    public static final String getAppLicence() {
        // No session helper runs here, so token and os are not sent. locale is put first, so
        // addDefaultParameters keeps it rather than reading it again.
        TaxiParameters p = new TaxiParameters();
        p.putParameter("locale", LocalConfiguration.getLocaleFromResources(App.getApp().getResources()));
        addLocationParameters(p);
        addDefaultParameters(p);
        return buildURL("yszc.htm", p, URL.getDomainURL());
    }

    // 上车电票列表
    public static final String getSPCarInvoiceRecordURL() {
        // Session runs last here, so its locale, ver and ccode overwrite anything
        // addDefaultParameters put. The page name has no extension, and the base is the SP host
        // plus a fixed path.
        TaxiParameters p = new TaxiParameters();
        p.putParameter("type", "P");
        addLocationParameters(p);
        addDefaultParameters(p);
        addSessionParameters(p);
        return buildURL("invoice_list", p, URL.getSpHttpUrl() + "/dfcar/request/html/");
    }

    /**
     * 价格说明页面，城市名去掉末尾的“市”
     */
    public static final String getPriceNoticeURL(String cityName) {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);
        try {
            // cityName must be non-null. Because the name ends with 市, lastIndexOf finds that
            // final character and exactly one trailing 市 is removed; a four-character name ending
            // in 市 keeps its first three characters.
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0,cityName.lastIndexOf("市"));
            }
            // Only cityName is URL-encoded. If the encoding call throws, the key is left out and
            // the URL is still built without it.
            p.putParameter("cityName", URLEncoder.encode(cityName,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This page uses a fixed base string rather than one of the URL host helpers.
        return buildURL("price_notice.htm", p, "http://customer.partner.example/web-customer/");
    }

    /**
     * 当参数为空时，添加默认参数,如果已经存在默认参数，则不添加
     */
    public static void addDefaultParameters(TaxiParameters p) {
        if (p == null) {
            return;
        }

        // ccode is filled only when it is absent and the session reports a logged-in user.
        // Otherwise the key stays unset.
        if (!p.hasParameter("ccode")) {
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            if (userSession.isLogin()) {
                p.putParameter("ccode", userSession.getUser().getPassengerInfo().getCountryCode());
            }
        }

        if (!p.hasParameter("locale")) {
            p.putParameter("locale", LocalConfiguration.getLocale());
        }

        if (!p.hasParameter("ver")) {
            p.putParameter("ver", Version.getVersionName(App.getApp()));
        }

    }

    /**
     * 总是添加会话相关参数, 如果存在对应的key， 则覆盖该key
     */
    public static void addSessionParameters(TaxiParameters p) {
        if (p == null) {
            return;
        }

        // Always overwrites locale, ver, os and ccode. ccode falls back to "" when there is no
        // user, while token and idx are put only when a user exists.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo ui = userSession.getUser();

        String ccode = "";
        if (ui != null) {
            ccode = ui.getPassengerInfo().getCountryCode();
            p.putParameter("token", ui.getToken());
            p.putParameter("idx", ui.getIdx());
        }
        p.putParameter("locale", LocalConfiguration.getLocaleFromResources(App.getApp().getResources()));
        p.putParameter("ver", Version.getVersionName(App.getApp()));
        p.putParameter("os", "android");
        p.putParameter("ccode", ccode);
    }

    /**
     * 总是添加位置相关的参数, 如果存在相同key, 则覆盖
     */
    private static void addLocationParameters(TaxiParameters p) {
        if (p == null) {
            return;
        }

        // idx is written again from the current session user, so running this after
        // addSessionParameters keeps that key in step with the same user.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo user = userSession.getUser();
        if (user != null) {
            p.putParameter("idx", user.getIdx());

            String tc = user.getPassengerInfo().getTitleCode();
            // tc is sent only when the passenger's title code is non-empty.
            if (!TextUtils.isEmpty(tc)) {
                p.putParameter("tc", tc);
            }
        }

        KDLocationManager kdLocationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");

        // lat and lng are added only when both the location manager and its last fix exist;
        // otherwise the page gets no coordinates.
        if (kdLocationManager != null && kdLocationManager.getLastAMapLocation() != null) {

            p.putParameter("lat", kdLocationManager.getLastAMapLocation().getLatitude());
            p.putParameter("lng", kdLocationManager.getLastAMapLocation().getLongitude());
        }

        String currentCity = TaxiCityConfigManager.getInstance().getCurrentCityUTF8();

        // city is the UTF-8 form from TaxiCityConfigManager and is skipped when empty.
        if (!TextUtils.isEmpty(currentCity)) {
            p.putParameter("city", currentCity);
        }
        // osver and ts are put on every call, so each built URL carries a fresh timestamp from
        // TimeUtils.getNowGmt8Millis.
        p.putParameter("osver", Version.getAndroidSystemReleaseVersion());
        p.putParameter("ts", TimeUtils.getNowGmt8Millis());

    }

    /**
     * 为相关的URL地址（诸如h5页面)添加必要的登录参数
     */
    public static String appendLoginParameters(String url) {
        // A null or empty url is returned unchanged, and parameters are added only when logged in.
        // The separator depends on the url: none if it ends with '?', '&' if it already contains
        // '?', otherwise '?'. For example, "p.htm" becomes "p.htm?token=…&idx=…&mob=…". The values
        // are appended as they are, and keys already in url are not checked.
        if (!TextUtils.isEmpty(url)) {
            UserSession us = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            if (us.isLogin()) {
                String token = us.getUser().getToken();
                int idx = us.getUser().getIdx();
                String mob = us.getMob();

                StringBuilder sb = new StringBuilder(url);
                if (url.contains("?")) {
                    if (url.endsWith("?")) {
                        sb.append("token=").append(token).append("&idx=").append(idx).append("&mob=").append(mob);
                    } else {
                        sb.append("&token=").append(token).append("&idx=").append(idx).append("&mob=").append(mob);
                    }
                } else {
                    sb.append("?token=").append(token).append("&idx=").append(idx).append("&mob=").append(mob);
                }

                url = sb.toString();
            }
        }

        return url;
    }

    public static boolean isKuaidiURL(String url) {
        if (url == null) {
            return false;
        }

        // matches() requires the whole string to fit: an http or https scheme followed somewhere
        // by the host pattern. The pattern is compiled again on every call.
        Pattern URL_PATTERN = Pattern.compile("((http|https)://).*.taxi-app.example.*$");

        Matcher match = URL_PATTERN.matcher(url);

        return match.matches();
    }

    /**
     * Uses url itself as the base, with no page name and no default parameters. Keys already
     * present in url's query are not repeated.
     */
    public static String appendCommonParameters(String url) {
        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        return buildURL(null, p, url);
    }

    /**
     * 附加(设置)ent值到指定url
     */
    public static String appendEntParameter(String url, int ent) {
        // The separator follows the same rule as appendLoginParameters. For example, "a.htm"
        // becomes "a.htm?ent=3", "a.htm?" becomes "a.htm?ent=3", and "a.htm?b=1" becomes
        // "a.htm?b=1&ent=3". An empty url is returned as is.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.endsWith("?")) {
                    url += "ent=" + ent;
                } else {
                    url += "&ent=" + ent;
                }
            } else {
                url += "?ent=" + ent;
            }
        }

        return url;
    }

    public static String buildURL(String urlSuffix, TaxiParameters p, String base) {
        // base must be non-null. The page name is appended directly after it, so the base has to
        // supply any trailing '/'.
        StringBuilder sb = new StringBuilder(base);
        if (!TextUtils.isEmpty(urlSuffix)) {
            sb.append(urlSuffix);
        }
        if (p != null && p.count() > 0) {
            // The separator is chosen from base only: '&' when base already holds a query, '?'
            // otherwise.
            if (base.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }

            HashMap<String, Object> map = p.getMap();
            // HashMap iteration order is unspecified, so the order of parameters in the URL can
            // vary between builds.
            Iterator<String> keyIter = map.keySet().iterator();
            boolean first = true;
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                // 基础地址中已带有的参数不再重复添加
                if (!base.contains("?" + key + "=") && !base.contains("&" + key + "=")) {
                    // Values are rendered with String.valueOf and are not encoded. With a null
                    // suffix, base "h/?x=1" and map {x=2, y=3}, x is skipped and the result is
                    // "h/?x=1&y=3".
                    String value = String.valueOf(map.get(key));
                    if (first) {
                        sb.append(key).append("=").append(value);
                        first = false;
                    } else {
                        sb.append("&").append(key).append("=").append(value);
                    }
                }
            }
        }

        String url = sb.toString();

        PLog.logDebug("h5_url", "H5 URL = " + url);
        return url;
    }

    public static String getContactUsURL() {
        String url = "";

        TaxiParameters p = new TaxiParameters();
        addSessionParameters(p);
        addLocationParameters(p);
        addDefaultParameters(p);

        url = buildURL("intropasscontactus.html", p, URL.getH5HostForAppVersion4());

        return url;
    }

    public static final String getDriveInvoiceRecordURL() {
        // Passing null parameters skips the query entirely. These driving pages therefore get only
        // the host plus the page name.
        return buildURL("djkdpfapiaolist.html", null, URL.getH5HostForAppVersion4());
    }

    // 代驾资费说明
    public static final String getDriveFeeRuleURL() {
        return buildURL("djpjifei.html", null, URL.getH5HostForAppVersion4());
    }

    // 投诉建议
    public static final String getDriveComplaintURL() {
        return buildURL("djptousu.html", null, URL.getH5HostForAppVersion4());
    }

    // 司乘描述
    public static final String getDriveDescribeURL() {
        return buildURL("djpinfo.html", null, URL.getH5HostForAppVersion4());
    }

    // 司乘协议
    public static final String getDriveServiceAgreementURL() {
        return buildURL("djpxieyi.html", null, URL.getH5HostForAppVersion4());
    }

    /**
     * 自动代驾喵支付绑定
     */
    public static String getAutoPayBindURL() {
        return buildURL("daijiafastpay.html", null, URL.getH5HostForAppVersion4());
    }

    /**
     * 自动代驾喵支付绑定介绍
     */
    public static String getAutoPayStateURL() {
        return buildURL("daijiafastpayintro.html", null, URL.getH5HostForAppVersion4());
    }

    /**
     * 代驾车主信息h5链接
     */
    public static String getDriverInfoURL() {
        // Without an active order, the bare page URL is returned with no parameters at all.
        String url = buildURL("driverdetail.html", null, URL.getH5HostForAppVersion4());

        Order o = OrderInfoManager.getInstance().getActiveOrder();
        if (o != null) {
            // appendDriverParameters always puts pid (0 by default), so the returned string
            // already has a '?' query and the '&oid=' join that follows is well formed.
            String param = appendDriverParameters(url);
            url = param + "&oid=" + o.orderId + "&did=" + o.driverId;

            // showCount is 1 or 0 depending on the app-wide drive-count flag.
            boolean showDriveCount = App.getApp().isDriveCountShow();
            if (showDriveCount) {
                url += "&showCount=1";
            } else {
                url += "&showCount=0";
            }
        }

        return url;
    }

    /**
     * 为代驾URL添加基本参数
     */
    public static String appendDriverParameters(String url) {
        TaxiParameters p = new TaxiParameters();

        String token = "";
        long pid = 0;
        // The driving user is read from the shared-preference manager. If it is null or not valid,
        // token stays "" and pid stays 0.
        KDPreferenceDrive.DdUser ddUser = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPreferenceDrive().getUserInfo();

        if (ddUser != null && ddUser.isValid()) {
            token = ddUser.getToken();
            pid = ddUser.getPid();
        }

        p.putParameter("pid", pid);
        p.putParameter("token", token);

        return buildURL(null, p, url);
    }
}
