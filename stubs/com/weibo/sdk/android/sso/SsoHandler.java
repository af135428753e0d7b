// Stand-in for the older Weibo SDK's com.weibo.sdk.android.sso.SsoHandler (the vendor SDK is not served by any
// registry). Authorizing starts the installed Weibo client's SSO activity for a result, as on a device; the
// host activity hands the result to authorizeCallBack, which reads it into the listener. Without a client
// the SDK would show its web authorize page, which this stand-in does not have: that ends in onError.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class SsoHandler {
    private static final int DEFAULT_AUTH_ACTIVITY_CODE = 32973;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String SSO_ACTIVITY = "com.sina.weibo.SSOActivity";

    private final Activity mAuthActivity;
    private final Weibo mWeibo;
    private WeiboAuthListener mAuthListener;

    public SsoHandler(Activity activity, Weibo weibo) {
        mAuthActivity = activity;
        mWeibo = weibo;
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        mAuthListener = listener;
        Intent intent = new Intent();
        intent.setClassName(WEIBO_PACKAGE, SSO_ACTIVITY);
        intent.putExtra("appKey", Weibo.app_key);
        intent.putExtra("redirectUri", Weibo.redirecturl);
        intent.putExtra("scope", Weibo.scope);
        intent.putExtra("packagename", packageName != null ? packageName : mAuthActivity.getPackageName());
        if (mAuthActivity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new WeiboDialogError("no Weibo client for SSO and no web authorize page",
                    -1, "https://api.weibo.com/oauth2/authorize?client_id=" + Weibo.app_key));
            return;
        }
        mAuthActivity.startActivityForResult(intent, DEFAULT_AUTH_ACTIVITY_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTH_ACTIVITY_CODE || mAuthListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String error = data == null ? "no answer" : data.getStringExtra("error");
            if (error == null && data != null) {
                error = data.getStringExtra("error_type");
            }
            if (error == null) {
                Bundle values = data.getExtras();
                mAuthListener.onComplete(values == null ? new Bundle() : values);
            } else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                mAuthListener.onCancel();
            } else {
                String description = data == null ? null : data.getStringExtra("error_description");
                mAuthListener.onWeiboException(new WeiboException(TextUtils.isEmpty(description) ? error : error + ":" + description));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                mAuthListener.onError(new WeiboDialogError(data.getStringExtra("error"),
                        data.getIntExtra("error_code", -1), data.getStringExtra("failing_url")));
            } else {
                mAuthListener.onCancel();
            }
        }
    }
}
