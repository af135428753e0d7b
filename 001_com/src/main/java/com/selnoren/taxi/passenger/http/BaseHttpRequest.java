/*
 * Runs API requests on a shared two-thread pool and turns each raw response into a Handler
 * message. request and submit wrap the call in an HttpRequestTask and queue it. dispatch is the
 * static way back in: it passes the response to deliverResult, which posts to the caller's Handler
 * using the command number as the message what.
 */
package com.selnoren.taxi.passenger.http;

import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.utils.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.HttpRequestTask;

public class BaseHttpRequest {

	public static final String TAG = BaseHttpRequest.class.getCanonicalName();
	
	/**
	 * The pool is fixed at two threads, so a third request waits in the queue until one of them
	 * finishes.
	 */
	protected Executor executor = Executors.newFixedThreadPool(2);
	
	
	/**
	 * 向服务器发出http请求
	 */
	protected void request(String baseUrl, TaxiParameters parameters,
			Handler handler) {
		
		submit(baseUrl, parameters, null, handler);
		
	}
	
	
	
	/**
	 * 根据不同的参数和url，自定义发出http请求
	 */
	protected void submit(String baseUrl,
			TaxiParameters parameters, String ccode, Handler handler) {
		HttpRequestTask task = new HttpRequestTask(this, baseUrl, ccode, parameters, handler);
		executor.execute(task);
	}

	public static void dispatch(final BaseHttpRequest request, final String response,
								final Handler handler, final TaxiParameters parameters){
		request.deliverResult(response, handler, parameters);
	}
	
	private void deliverResult(String response, Handler handler,
			TaxiParameters parameters) {
		if (handler != null) {
			// The code from handleJsonCode picks the reply. 0 sends the response text in obj and
			// clears the parameters. 1 to 3 send only that code in arg1, with -1 in arg2. Any
			// other value sends nothing, and a null handler drops the result entirely.
			switch (Utils.handleJsonCode(response, handler)) {
			case 0:{
				 Message msg = handler.obtainMessage(parameters.getCommand());
                 msg.obj = response;
                 parameters.clearParams();
                 msg.sendToTarget();
			}
                 break;
			case 1:
                 handler.obtainMessage(parameters.getCommand(),1, -1).sendToTarget();
                 break;
			case 2:
                 handler.obtainMessage(parameters.getCommand(),2, -1).sendToTarget();
                 break;
			case 3:
                 handler.obtainMessage(parameters.getCommand(),3, -1).sendToTarget();
                 break;
              default:
            	  break;
			}
		}		
	}
	
	
	protected void execute(Runnable runnable) {
		executor.execute(runnable);
	}
	
}
