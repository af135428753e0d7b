// Stand-in for the analytics SDK's com.ut.mini.core.sign.UTBaseRequestAuthentication (the vendor SDK is not served by any registry).
package com.ut.mini.core.sign;

/** The app key and secret that sign the upload requests. */
public class UTBaseRequestAuthentication {
    private final String appKey;
    private final String appSecret;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppkey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
