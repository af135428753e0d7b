// Stand-in for the older Weibo SDK's com.weibo.sdk.android.Weibo (the vendor SDK is not served by any registry).
package com.weibo.sdk.android;

/** The app's registration with Weibo: app key, redirect address and the permissions asked for. */
public class Weibo {
    private static Weibo mWeiboInstance;

    public static String app_key = "";
    public static String redirecturl = "";
    public static String scope = "";

    private Weibo() {
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scopes) {
        if (mWeiboInstance == null) {
            mWeiboInstance = new Weibo();
        }
        app_key = appKey;
        redirecturl = redirectUrl;
        scope = scopes;
        return mWeiboInstance;
    }
}
