/*
 * Callbacks for one share request: a start notice before the request is queued, then success or
 * failure on the main thread.
 */
package com.mivalio.bridge.socialshare.weiboopenapi;

public interface KDSinaWeiboOpenAPICallback {
	public void onRequestStart();
	public void onSuccess();
	public void onFailure();
}
