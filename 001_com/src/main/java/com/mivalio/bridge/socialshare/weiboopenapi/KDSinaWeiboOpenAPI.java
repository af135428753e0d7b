/*
 * Single shared entry point that runs Weibo share requests one at a time on one background thread
 * and delivers results on the main thread. Each share call first fires onRequestStart on the
 * caller's thread. It then wraps the caller's callback in a new handler bound to the main looper
 * and queues a text-only or text-and-image task. That task later posts message 1 or 2, which the
 * handler turns into onSuccess or onFailure.
 */
package com.mivalio.bridge.socialshare.weiboopenapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class KDSinaWeiboOpenAPI {
	
	private static KDSinaWeiboOpenAPI _instance = null;
	/**
	 * The Context from the first call supplies the main looper; later calls ignore their argument.
	 */
	public static KDSinaWeiboOpenAPI getInstance(Context context) {
		if( _instance == null ) {
			_instance = new KDSinaWeiboOpenAPI(context);
		}
		
		return _instance;
	}
	
	private KDSinaWeiboOpenAPICallback callback;
	private OpenAPIHandler handler;
	protected Executor executor;

	private KDSinaWeiboOpenAPI(Context context) {
		handler = new OpenAPIHandler(context.getMainLooper());
		// With a single thread, queued tasks run in submission order and never overlap.
		executor = Executors.newFixedThreadPool(1);
	}

	public void shareText(Oauth2AccessToken token, String status,
			KDSinaWeiboOpenAPICallback callback) {
		this.callback = callback;
		if (this.callback != null) {
			this.callback.onRequestStart();
		}
		
		KDSinaWeiboOpenAPITextOnlyHttpTask task = new KDSinaWeiboOpenAPITextOnlyHttpTask(
				status, token.getToken(), new OpenAPIHandler(handler.getLooper(), callback));
		executor.execute(task);
	}

	public void shareTextImage(Oauth2AccessToken token, String status,
			Bitmap bitmap, KDSinaWeiboOpenAPICallback callback) {
		this.callback = callback;
		if (this.callback != null) {
			this.callback.onRequestStart();
		}
		
		// The image task writes the bitmap to a file in its constructor, so that file write
		// happens on the calling thread, before the task is queued.
		KDSinaWeiboOpenAPITextImageHttpTask task = new KDSinaWeiboOpenAPITextImageHttpTask(
				status, token.getToken(), bitmap, new OpenAPIHandler(handler.getLooper(), callback));
		executor.execute(task);
	}
	
	private class OpenAPIHandler extends Handler {
        private final KDSinaWeiboOpenAPICallback callback;

        /**
         * A handler built this way has no callback, so it drops every result.
         */
        public OpenAPIHandler(Looper looper) {
            this(looper, null);
        }

        public OpenAPIHandler(Looper looper, KDSinaWeiboOpenAPICallback callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 2 match notifySuccess and notifyFailure in the task base class; any
            // other code is ignored.
            switch (msg.what) {
            case 1:
            	if (callback != null) {
            		callback.onSuccess();
    			}
                break;
            case 2:
            	if (callback != null) {
            		callback.onFailure();
    			}
                break;
            default:
                break;
            }
        }
	}
}
