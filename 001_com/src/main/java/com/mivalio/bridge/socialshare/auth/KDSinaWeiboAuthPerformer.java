/*
 * Runs Weibo single sign-on authorization and saves a valid token with KDAccessTokenKeeper, where
 * KDShareSinaWeiboAPI reads it for open API shares. authorize starts the flow, the host activity
 * forwards its result to handleActivityResult, and the SDK then calls one of the WeiboAuthListener
 * methods here. Every outcome except onWeiboException is sent both to the KDSharePlatform
 * singleton and to the callback passed to authorize.
 */
package com.mivalio.bridge.socialshare.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivalio.bridge.socialshare.api.KDSharePlatform;
import com.mivalio.bridge.socialshare.utils.KDAccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.Date;

public class KDSinaWeiboAuthPerformer implements KDSinaWeiboAuthActivityResultCallback,
        WeiboAuthListener {

    private Activity               activity;
    private Weibo                  weibo;
    private SsoHandler             ssoHandler;

    /**
     * Replaced on each authorize call and null before the first one, which is why every listener
     * method checks it.
     */
    private KDSinaWeiboAuthCallback authCallback;

    public KDSinaWeiboAuthPerformer(Activity activity) {
        this.activity = activity;
        // 创建微博实例
        weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app.example/app/callback.htm",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        ssoHandler = new SsoHandler(activity, weibo);
        
    }

    /**
     * True only while a stored token exists and its expiry time has not passed.
     */
    public boolean isAuthorized() {
        return !isWeiboAuthExpired();
    }

    public void authorize(KDSinaWeiboAuthCallback callback) {
        authCallback = callback;
        // The callback is stored before the SSO flow starts because the listener methods read it
        // when the flow ends.
        ssoHandler.authorize(this, null);
    }

    private boolean isWeiboAuthExpired() {
        Oauth2AccessToken mAccessToken = KDAccessTokenKeeper.readToken(activity);
        if (mAccessToken == null || new Date(mAccessToken.getExpiresTime()).before(new Date())) {
            return true;
        }
        return false;
    }

    @Override
    public void onCancel() {
        KDSharePlatform.getInstance().onAuthCancel();
        if(authCallback != null) {
            authCallback.onAuthCancel();
        }
    }

    @Override
    public void onComplete(Bundle bundle) {
        // The expiry is read as a string and passed with the token to Oauth2AccessToken, whose
        // isSessionValid check decides which branch runs.
        String token = bundle.getString("access_token");
        String expires_in = bundle.getString("expires_in");
        Oauth2AccessToken mAccessToken = new Oauth2AccessToken(token, expires_in);
        // An invalid token is not saved and is reported as an error.
        if (mAccessToken.isSessionValid()) {
            // 保存 Token 到 SharedPreferences
            KDAccessTokenKeeper.saveToken(activity, mAccessToken);
            KDSharePlatform.getInstance().onAuthSuccess();
            if(authCallback != null) {
                authCallback.onAuthSuccess();
            }
        } else {
            KDSharePlatform.getInstance().onAuthError();
            if(authCallback != null) {
                authCallback.onAuthError();
            }
        }
    }

    @Override
    public void onError(WeiboDialogError error) {
        KDSharePlatform.getInstance().onAuthError();
        if(authCallback != null) {
            authCallback.onAuthError();
        }
    }

    /**
     * Only the per-call callback is told here; the platform singleton keeps its listener.
     */
    @Override
    public void onWeiboException(WeiboException exception) {
        if(authCallback != null) {
            authCallback.onAuthError();
        }
    }

    /**
     * SSO 授权回调
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity passes its activity results here so the SsoHandler can finish the flow
        // started by authorize.
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
