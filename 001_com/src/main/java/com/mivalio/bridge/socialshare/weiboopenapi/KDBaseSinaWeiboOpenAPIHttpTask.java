/*
 * Base for a Runnable that makes a Weibo API call on a worker thread and reports the result
 * through a Handler. run hands control to the subclass's performRequest, which calls notifySuccess
 * or notifyFailure to post message 1 or 2 to the handler's looper thread.
 */
package com.mivalio.bridge.socialshare.weiboopenapi;

import android.os.Handler;
import android.os.Message;

/*
 * 主线程  ----->线程池Task----->  主线程回调
 */

public abstract class KDBaseSinaWeiboOpenAPIHttpTask implements Runnable {
	private Handler handler;
	protected String status;
	protected String accessToken;

	public KDBaseSinaWeiboOpenAPIHttpTask(String status, String accessToken,
			Handler handler) {
		this.status = status;
		this.accessToken = accessToken;
		this.handler = handler;
	}

	@Override
	public void run() {
		performRequest();
	}

	protected void notifySuccess() {
		Message m = handler.obtainMessage(1);
		m.sendToTarget();
	}

	protected void notifyFailure() {
		Message m = handler.obtainMessage(2);
		m.sendToTarget();
	}
	
	public abstract void performRequest();
}
