/*
 * Runs Sina Weibo single sign-on through the SDK's SsoHandler and reports the outcome to one
 * KDSinaWeiboAuthCallback. authorize stores the callback and starts the flow. The hosting Activity
 * must forward its onActivityResult here so SsoHandler can finish, after which the SDK calls
 * onComplete, onCancel, onError or onWeiboException. Each outcome shows a toast before notifying
 * the callback, and a valid token is saved with AccessTokenKeeper, which isTokenExpired later
 * reads back.
 */
package com.normelor.platform.share.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.Date;

/**
 * 实现新浪微博的登录/注册
 * 
 */

public class KDSinaWeiboAuthPerformer implements KDSinaWeiboAuthActivityResultCallback, WeiboAuthListener {
	private static final String REDIRECT_URL = "http://www.taxiapp.example/app/callback.htm";
	public static final String SCOPE_PERMISSIONS = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	
	private Weibo weibo;
	private Activity activity;
	private SsoHandler ssoHandler;
	private KDSinaWeiboAuthCallback authCallback;

	public KDSinaWeiboAuthPerformer(Activity mActivity) {
		activity = mActivity;
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE_PERMISSIONS);
		ssoHandler = new SsoHandler(activity, weibo);
	}

	/**
	 * 判断新浪微博授权信息是否存在，以及是否有效（token在有效期内）
	 * 
	 * @return true - 存在且有效
	 */
	public boolean isAuthNeeded() {
		// Returns true when a stored token exists and its expiry time is still in the future, the
		// opposite of isTokenExpired.
		return !isTokenExpired();
	}
	
	public void authorize(KDSinaWeiboAuthCallback callback) {
		// Kept in a field because the SDK reports through this object's listener methods, not
		// through the callback directly.
		this.authCallback = callback;
		ssoHandler.authorize(this, null);
	}
	
	/**
	 * @return true - 不存在或过期了
	 */
	private boolean isTokenExpired() {
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(activity);
		// A missing token and an expiry time earlier than now both count as expired.
		return mAccessToken == null || new Date(mAccessToken.getExpiresTime()).before(new Date());
	}
	
	///// ---------- 回调 ---------- /////

	@Override
	public void onCancel() {
		ToastUtils.showToast(activity, R.string.share_cancel);
		if (null != authCallback) {
			authCallback.onAuthCancel();
		}
	}

	@Override
	public void onComplete(Bundle values) {
		// The SDK delivers access_token and expires_in as strings in the result bundle.
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
		// When the returned token is not valid, nothing is stored and it is reported as an error.
		if (accessToken.isSessionValid()) {
			AccessTokenKeeper.keepAccessToken(activity, accessToken);
			ToastUtils.showToast(activity, R.string.author_success);
			if (null != authCallback) {
				authCallback.onAuthSuccess();
			}
		} else {
			// An invalid token takes the same path as an SDK error, so the caller receives
			// onAuthError.
			onError(null);
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		ToastUtils.showToast(activity, R.string.author_error);
		if (null != authCallback) {
			authCallback.onAuthError();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ToastUtils.showToast(activity, R.string.author_error);
		if (null != authCallback) {
			authCallback.onAuthError();
		}
	}

	// 实现了KDSinaWeiboAuthActivityResultCallback接口
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// SSO 授权回调
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
	
}
