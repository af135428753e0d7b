package com.normelor.platform.share.api.weiboopenapi;

/**
 * onStart runs on the caller's thread; onSuccess and onFailure run on the main thread.
 */
public interface KDSinaWeiboOpenAPICallback {

	public void onStart();

	public void onSuccess();

	public void onFailure();
}
