/*
 * Base for share tasks submitted to an executor. run calls the subclass's execute, which reports
 * its outcome by posting TYPE_SUCCESS or TYPE_FAILURE to the Handler given at construction, so the
 * result is handled on that Handler's looper thread.
 */
package com.normelor.platform.share.api.weiboopenapi;

import android.os.Handler;

public abstract class KDBaseSinaWeiboOpenAPIHttpTask implements Runnable {

	public static final int TYPE_SUCCESS = 1;

	public static final int TYPE_FAILURE = 2;

	protected String status;

	protected String accessToken;

	private Handler handler;

	/**
	 * 构造函数
	 * 
	 * @param status
	 * @param accessToken
	 * @param handler
	 */
	public KDBaseSinaWeiboOpenAPIHttpTask(String status, String accessToken, Handler handler) {
		this.status = status;
		this.accessToken = accessToken;
		this.handler = handler;
	}

	@Override
	public void run() {
		execute();
	}

	/**
	 * 执行分享任务
	 */
	public abstract void execute();

	/**
	 * 分享任务执行成功回调
	 */
	protected void onSuccess() {
		handler.obtainMessage(TYPE_SUCCESS).sendToTarget();
	}

	/**
	 * 分享任务失败回调
	 */
	protected void onFailure() {
		handler.obtainMessage(TYPE_FAILURE).sendToTarget();
	}
}
