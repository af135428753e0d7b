package com.mivalio.bridge.socialshare.weiboopenapi;

public interface KDSinaWeiboOpenAPICallback {
	public void onStart();
	public void onSuccess();
	public void onFailure();
}
