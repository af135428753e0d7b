/*
 * Queues Weibo HTTP share tasks on a single worker thread, so shares run one at a time in
 * submission order, and routes each result back to the main thread. Each share call runs its
 * callback's onShareStart on the calling thread. It then wraps that same callback in a new
 * ResultHandler on the main looper, so a later call cannot redirect an earlier call's result. The
 * handler field, built without a callback, only supplies that looper.
 */
package com.normelor.platform.share.api.weiboopenapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class KDSinaWeiboOpenAPI {

	private static KDSinaWeiboOpenAPI instance;

	/**
	 * 这个对象使用简单的执行器来完成，一个线程顺序执行即可
	 */
	protected Executor executor;

	private ResultHandler handler;

	private KDSinaWeiboOpenAPICallback callback;

	/**
	 * 获取 KDSinaWeiboOpenAPI 单例实例化对象
	 * 
	 * @param context
	 * @return
	 */
	public static KDSinaWeiboOpenAPI getInstance(Context context) {
		if (instance == null) {
			instance = new KDSinaWeiboOpenAPI(context);
		}
		return instance;
	}

	/**
	 * 隐藏构造函数
	 * 
	 * @param context
	 */
	private KDSinaWeiboOpenAPI(Context context) {
		this.handler = new ResultHandler(context.getMainLooper());
		// One thread means a slow upload delays every share queued behind it.
		this.executor = Executors.newFixedThreadPool(1);
	}

	// share text
	public void shareText(Oauth2AccessToken accessToken, String status, KDSinaWeiboOpenAPICallback callback) {
		// Each call's result goes to the callback given with that call.
		this.callback = callback;
		if (this.callback != null) {
			this.callback.onShareStart();
		}
		// A null callback is allowed: onShareStart is skipped and the ResultHandler ignores the
		// result.
		executor.execute(new KDSinaWeiboOpenAPITextOnlyHttpTask(status, accessToken.getToken(), new ResultHandler(handler.getLooper(), callback)));
	}

	// share text + image
	public void shareImage(Oauth2AccessToken accessToken, String status, Bitmap bitmap, KDSinaWeiboOpenAPICallback callback) {
		this.callback = callback;
		if (this.callback != null) {
			this.callback.onShareStart();
		}
		executor.execute(new KDSinaWeiboOpenAPITextImageHttpTask(status, accessToken.getToken(), bitmap, new ResultHandler(handler.getLooper(), callback)));
	}

	class ResultHandler extends Handler {
		private final KDSinaWeiboOpenAPICallback callback;

		public ResultHandler(Looper looper) {
			this(looper, null);
		}

		public ResultHandler(Looper looper, KDSinaWeiboOpenAPICallback callback) {
			super(looper);
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			// Message codes other than TYPE_SUCCESS and TYPE_FAILURE are ignored.
			switch (msg.what) {
			case KDBaseSinaWeiboOpenAPIHttpTask.TYPE_SUCCESS:
				if (callback != null) {
					callback.onSuccess();
				}
				break;
			case KDBaseSinaWeiboOpenAPIHttpTask.TYPE_FAILURE:
				if (callback != null) {
					callback.onFailure();
				}
				break;
			}
		}
	}
}
