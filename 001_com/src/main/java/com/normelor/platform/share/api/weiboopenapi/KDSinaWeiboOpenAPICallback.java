package com.normelor.platform.share.api.weiboopenapi;

/**
 * onShareStart runs on the caller's thread; onSuccess and onFailure run on the main thread.
 */
public interface KDSinaWeiboOpenAPICallback {

	public void onShareStart();

	public void onSuccess();

	public void onFailure();
}
