/*
 * Builds the URLs of the app's H5 web pages. Each getter picks a page name and a base host, fills
 * a TaxiParameters with session, device, location and time values, and hands them to buildUrl,
 * which joins base, page and a query string. appendCommonParams puts session and client fields
 * (token, idx, locale, version, os, country code), and appendExtraParams puts user, location,
 * city, OS version and server time. Getters that call both call appendCommonParams first. A second
 * group of methods tests whether an arbitrary URL belongs to the app's own site before adding
 * parameters or the session's auth string to it.
 */
package com.selnoren.taxi.passenger.h5;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.Version;
import com.mivalio.biz.utils.h5.TaobaoCallbackState;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生成H5页面的URL.
 *
 */
public class H5URLCreator {

    /**
     * Tag for the debug log that buildUrl writes for every URL it returns.
     */
    private static final String logTag = "h5_url";
    /**
     * Page file names that buildUrl appends directly after a base address, so each base is
     * expected to end with a slash.
     */
    private static final String levelPage = "level.htm";
    private static final String scorePage = "score.htm";
    private static final String passengerScoreLogPage = "selectPassengerScoreLog.htm";
    private static final String pdcglPage = "pdcgl.htm";
    private static final String activePage = "active.htm";
    private static final String recommendAppPage = "recommend_app.htm";
    private static final String indexPage = "index.htm";
    private static final String voucherPage = "voucher.htm";
    private static final String alipayCouponPage = "alipay_coupon.htm";
    private static final String exchangeLogsPage = "selectExchangeLogs.htm";
    private static final String winScoreRulePage = "win_score_rule.htm";
    private static final String ruleDiscountPage = "rule_discount.htm";
    private static final String voucherRulePage = "voucher_rule.htm";
    private static final String alipayCouponIntroducePage = "alipay_coupon_introduce.htm";
    private static final String appLoginRoutePage = "app_login_route.htm";
    private static final String policyPage = "yszc.htm";
    private static final String priceNoticePage = "price_notice.htm";
    private static final String orderNoticePage = "order_notice.htm";
    /**
     * Unlike the other names, this one has no file extension; it is appended as-is after the
     * request/html/ path.
     */
    private static final String invoiceListPage = "invoice_list";
    private static final String dfcarIntroPage = "dfcar_intro_lst.html";
    private static final String connectUsPage = "connect_us.html";
    /**
     * 代金券使用规则
     */
    public static String getVoucherRuleUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(voucherRulePage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 支付宝奖励活动说明.
     */
    public static String getAlipayCouponIntroduceUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(alipayCouponIntroducePage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 优惠奖励规则.
     */
    public static String getRuleDiscountUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(ruleDiscountPage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 积分赢现金规则.
     */
    public static String getWinScoreRuleUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(winScoreRulePage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 等级模型
     */
    public static String getLevelUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(levelPage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 积分流水
     */
    public static String getPassengerScoreLogUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(passengerScoreLogPage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 积分页面
     */
    public static String getScoreUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(scorePage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 拼单管理
     */
    public static String getPdcglUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(pdcglPage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 活动中心
     */
    public static String getActiveUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(activePage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 订单须知
     */
    public static String getOrderNoticeUrl() {
        // Only the extra parameters are added here, so no token, locale or version goes to this
        // page.
        TaxiParameters params = new TaxiParameters();
        appendExtraParams(params);
        return buildUrl(orderNoticePage, params, "http://customer.taxi-service.example/web-customer/");
    }

    /**
     * 推荐APP
     */
    public static String getRecommendAppUrl() {
        TaxiParameters params = new TaxiParameters();
        params.putParam("source", "android");
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(recommendAppPage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * draw目录下的index页面
     */
    public static String getIndexUrl(int businessType, String oid, String pid) {
        // The business type is sent under the key proid; the page sits one directory below the H5
        // host, in draw/.
        TaxiParameters params = new TaxiParameters();
        params.putParam("proid", businessType);
            params.putParam("pid", pid);
        params.putParam("oid", oid);
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(indexPage, params, URL.getH5HostForAppVersion4() + "draw/");
    }

    /**
     * 开启登录中转页面.
     */
    public static String getAppLoginRouteUrl(TaobaoCallbackState state) {
        TaxiParameters params = new TaxiParameters();
        // The state is sent as its toString() value, and no common parameters are added, so this
        // URL carries no session token.
        params.putParam("state", state.toString());
        appendExtraParams(params);
        return buildUrl(appLoginRoutePage, params, "http://c2.taxi-app.example/taxi/web/");
    }

    /**
     * 抵价券
     */
    public static String getVoucherUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(voucherPage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 支付宝红包奖励活动.
     */
    public static String getAlipayCouponUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(alipayCouponPage, params, URL.getH5HostForAppVersion4());
    }

    /**
     * 兑换记录
     */
    public static String getExchangeLogsUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(exchangeLogsPage, params, URL.getH5HostForAppVersion4());
    }


    public static final String getPolicyUrl() {
        TaxiParameters params = new TaxiParameters();
        // Only the locale and the extra parameters are added, not the session token.
        params.putParam("locale", App.LocalConfiguration.getRegionCode(App.getInstance().getResources()));
        appendExtraParams(params);
        return buildUrl(policyPage, params, URL.getPageBaseUrl());
    }

    /**
     * 发票列表
     */
    public static final String getInvoiceListUrl() {
        TaxiParameters params = new TaxiParameters();
        // idx and token come from the app's UserInfo rather than from the UserSession that
        // appendCommonParams reads; type is fixed to P.
        params.putParam("idx", App.getInstance().getUserInfo().getIdx());
        params.putParam("token", App.getInstance().getUserInfo().getToken());
        params.putParam("type", "P");
        appendExtraParams(params);
        return buildUrl(invoiceListPage, params, URL.getDfcarHost() + "/dfcar/request/html/");
    }

    public static final String getPriceNoticeUrl(String city) {
        TaxiParameters params = new TaxiParameters();
        // The city is trimmed and encoded here because buildUrl appends values with String.valueOf
        // and does no encoding of its own.
        appendExtraParams(params);
        try {
            // Drops one trailing 市 before encoding: "杭州市" becomes "杭州", which is then sent UTF-8
            // percent-encoded as cityName. Because endsWith has just matched, lastIndexOf finds
            // that final character.
            if (city.endsWith("市")) {
                city = city.substring(0, city.lastIndexOf("市"));
            }
            params.putParam("cityName", URLEncoder.encode(city, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return buildUrl(priceNoticePage, params, "http://customer.taxi-service.example/web-customer/");
    }

    /**
     * 添加公共参数部分到参数对象中.
     */
    public static void appendCommonParams(TaxiParameters params) {
        // A null params object is ignored, so callers may pass one without checking.
        if (params != null) {
            UserSession userSession = App.getInstance().getUserSession();
            UserInfo userInfo = userSession.getUserInfo();
            // Without a UserInfo the country code is sent as an empty string rather than left out.
            String ccode = userInfo != null ? userInfo.getPassengerInfo().getCountryCode() : "";
            params.putParam("token", userSession.getToken());
            params.putParam("idx", userSession.getIndex());
            // All of these keys are written on every call; appendExtraParams then writes idx again
            // from UserInfo.
            params.putParam("locale", App.LocalConfiguration.getRegionCode(App.getInstance().getResources()));
            params.putParam("ver", Version.getVersionName());
            params.putParam("os", "android");
            params.putParam("ccode", ccode);
        }
    }

    /**
     * Adds values that depend on the current user, last known location and configured city. Keys
     * whose source is missing (no UserInfo, empty title code, no location fix, empty city name)
     * are left out, but osver and ts are always added when params is non-null.
     */
    private static void appendExtraParams(TaxiParameters params) {
        if (params != null) {
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (userInfo != null) {
                params.putParam("idx", userInfo.getIdx());
                String tc = userInfo.getPassengerInfo().getTitleCode();
                if (!TextUtils.isEmpty(tc)) {
                    params.putParam("tc", tc);
                }
            }

            AMapLocation loc = App.getInstance().getLocationManager().getLastLocation();
            if (loc != null) {
                params.putParam("lat", loc.getLatitude());
                params.putParam("lng", loc.getLongitude());
            }

            String cityName = App.getInstance().getCityConfigManager().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                params.putParam("city", cityName);
            }
            params.putParam("osver", Version.getOsVersion());
            // The timestamp comes from TimeUtils.currentServerTime, so the page receives server
            // time rather than the device clock.
            params.putParam("ts", TimeUtils.currentServerTime());
        }
    }

    /**
     * 若是本应用网站地址，在url尾部附加会话的认证参数.
     */
    public static String appendSessionToken(String url) {
        if (isOwnSiteUrl(url)) {
            UserSession userSession = App.getInstance().getUserSession();
            String token = userSession.getAuthParams();
            if (!TextUtils.isEmpty(token)) {
                url += (url.contains("?") ? "&" : "?") + token;
            }
        }
        return url;
    }

    /***
     * 判断URL地址是否是本应用网站地址.
     */
    public static boolean isOwnSiteUrl(String url) {
        if (url != null) {
            String regex = "((http|https)://)[^/?#@]*\\.taxi-app\\.example(:\\d+)?([/?#].*)?$";
            Pattern patt = Pattern.compile(regex);
            Matcher m = patt.matcher(url);
            return m.matches();
        } else {
            return false;
        }
    }

    /***
     * 如果是本应用网址则添加公共参数，否则返回原始URL地址.
     */
    public static String appendParamsIfOwnSite(String url) {
        if (isOwnSiteUrl(url)) {
            TaxiParameters params = new TaxiParameters();
            appendCommonParams(params);
            appendExtraParams(params);
            // The page is null, so the given URL is used unchanged as the base and only missing
            // parameters are appended.
            return buildUrl(null, params, url);
        } else {
            return url;
        }
    }

    /***
     * 添加公共参数，返回Url地址.
     */
    public static String appendParams(String url) {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        return buildUrl(null, params, url);
    }

    /**
     * 生成H5页面的URL.
     *
     * @param page   页面名字
     * @param params 请求参数
     * @param base   URL基地址
     */
    public static String buildUrl(String page, TaxiParameters params, String base) {
        // The page is appended only when non-empty, so a null page lets base act as the full page
        // address.
        StringBuilder urlBuilder = new StringBuilder(base);
        if (!TextUtils.isEmpty(page)) {
            urlBuilder.append(page);
        }
        if (params != null && params.paramCount() > 0) {
            // The separator depends on whether base already has a query. A "?" inside page is not
            // checked.
            if (base.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            HashMap<String, Object> map = params.getParams();
            boolean first = true;
            for (String key : map.keySet()) {
                if (base.contains("?" + key + "=") || base.contains("&" + key + "=")) {
                    continue;
                }
                String value = String.valueOf(map.get(key));
                if (first) {
                    first = false;
                    urlBuilder.append(key).append("=").append(value);
                } else {
                    urlBuilder.append("&").append(key).append("=").append(value);
                }
            }
        }

        String url = urlBuilder.toString();
        // 日志中隐去token的值
        PLog.debug(logTag, "H5 URL = " + url.replaceAll("token=[^&]*", "token=***"));
        return url;
    }


    public static String getDfcarIntroUrl() {
        // No parameters are passed, so the URL is just the page base, "page/" and the file name.
        return buildUrl(dfcarIntroPage, null, URL.getPageBaseUrl() + "page/");
    }
    public static String getConnectUsUrl() {
        return buildUrl(connectUsPage, null, URL.getPageBaseUrl() + "page/");
    }

    public static String getShakeVoucherUrl() {
        TaxiParameters params = new TaxiParameters();
        appendCommonParams(params);
        appendExtraParams(params);
        // The full page path is passed as base with a null page, so buildUrl only adds the query
        // string.
        return buildUrl(null, params, URL.getTaxiHost() + "/taxi/web/shakevoucher/index.htm");
    }
}
