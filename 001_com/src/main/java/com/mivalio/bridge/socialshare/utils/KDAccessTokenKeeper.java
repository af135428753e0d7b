/*
 * Saves a Weibo OAuth2 access token and its expiry time in the "com_weibo_sdk_android" shared
 * preferences, and builds a token back from them. saveToken writes the "token" and "expiresTime"
 * keys, and readToken reads those same keys.
 */
package com.mivalio.bridge.socialshare.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class KDAccessTokenKeeper {

    public static void saveToken(Context context, Oauth2AccessToken token) {
        SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token.getToken());
        editor.putLong("expiresTime", token.getExpiresTime());
        // commit blocks until the values are written and returns whether the write worked; that
        // result is ignored here.
        editor.commit();
    }

    public static Oauth2AccessToken readToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        // If nothing was saved, the returned token holds an empty string and an expiry time of 0.
        token.setToken(pref.getString("token", ""));
        token.setExpiresTime(pref.getLong("expiresTime", 0));
        return token;
    }
}
