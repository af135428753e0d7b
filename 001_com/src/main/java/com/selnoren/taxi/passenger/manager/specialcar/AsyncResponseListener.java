package com.selnoren.taxi.passenger.manager.specialcar;

import android.content.Context;

/**
 * 专车服务请求的应答: 成功时(状态码 0)交出应答的内容, 失败时交出提示信息.
 */
public abstract class AsyncResponseListener<T> {

	private final Context context;

	public AsyncResponseListener(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract void onHttpSuccess(int code, String msg, T rsp);

	public abstract void onLocalError(String errorMsg);

	public abstract void onCacheSuccess(int code, String msg, T cachedObj);
}
