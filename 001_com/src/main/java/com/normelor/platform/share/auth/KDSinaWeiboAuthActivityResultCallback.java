package com.normelor.platform.share.auth;

import android.content.Intent;

/**
 * 在回调{@link com.normelor.platform.share.auth.KDSinaWeiboAuthCallback}之前，
 * 先行捕获Activity的ActivityResult事件。
 * 
 */

public interface KDSinaWeiboAuthActivityResultCallback {
	/**
	 * 捕获activity的ActivityResult事件，便于在SsoHandler回调自身之前有处理此ActivityResult事件的机会。
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
