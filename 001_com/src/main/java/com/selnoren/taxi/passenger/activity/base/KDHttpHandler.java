/*
 * Handler that decodes HTTP result messages: the transaction id travels in what, the outcome code
 * in arg1 and the response body in obj. Each code is dispatched to one of four overridable
 * callbacks that do nothing by default.
 */
package com.selnoren.taxi.passenger.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class KDHttpHandler extends Handler implements KDHttpHandlerTransactionCallback {

	public KDHttpHandler() {
		super();
	}

	public KDHttpHandler(Callback callback) {
		super(callback);
	}

	public KDHttpHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}

	public KDHttpHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		int transID = msg.what;
		// arg1 为结果类型：0 成功，1 网络错误，2 token 失效，3 时间戳失效
		switch (msg.arg1) {
		case 0:
			// A null body becomes an empty string. arg1 values outside 0 to 3 fall through the
			// switch and are ignored.
			onHttpResponse(transID, msg.obj == null ? "" : msg.obj.toString());
			break;
		case 1:
			onHttpNetworkError(transID);
			break;
		case 2:
			onHttpTokenInvalid(transID);
			break;
		case 3:
			onHttpTsInvalid(transID);
			break;
		}
	}

	@Override
	public void onHttpResponse(int transID, String content) {
	}

	@Override
	public void onHttpNetworkError(int transID) {
	}

	@Override
	public void onHttpTokenInvalid(int transID) {
	}

	@Override
	public void onHttpTsInvalid(int transID) {
	}

}
