/*
 * Receives the three possible outcomes of a Sina Weibo authorization: cancel, error or success.
 */
package com.normelor.platform.share.auth;

/**
 * 
 * 和{@link KDSinaWeiboAuthPerformer#authorize(KDSinaWeiboAuthCallback)}配合使用。
 * 
 *
 */

public interface KDSinaWeiboAuthCallback {
	public void onAuthCancel();
	
	public void onAuthError();
	
	public void onAuthSuccess();
}
