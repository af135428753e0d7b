// Stand-in for the older Weibo SDK's com.weibo.sdk.android.Oauth2AccessToken (the vendor SDK is not served by any registry).
package com.weibo.sdk.android;

import android.text.TextUtils;

/** An OAuth 2 access token and the time (ms) it expires at. */
public class Oauth2AccessToken {
    private String mAccessToken = "";
    private long mExpiresTime = 0;

    public Oauth2AccessToken() {
    }

    /** expiresIn: the token's life in seconds from now, as the authorize answer gives it. */
    public Oauth2AccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        setExpiresIn(expiresIn);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresIn) {
        if (expiresIn != null && !expiresIn.equals("0")) {
            try {
                setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            } catch (NumberFormatException e) {
                mExpiresTime = 0;
            }
        }
    }
}
