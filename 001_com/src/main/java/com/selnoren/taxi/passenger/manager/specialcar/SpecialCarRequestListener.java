package com.selnoren.taxi.passenger.manager.specialcar;

import android.content.Context;

import com.selnoren.taxi.passenger.platform.TaxiHandler;

/**
 * 专车服务请求(SpecialCarService 等)的应答处理: 把 TaxiHandler 收到的应答交给
 * handleResponse(状态码, 应答, 提示信息). 网络出错时应答为 null.
 */
public abstract class SpecialCarRequestListener extends TaxiHandler {

	public SpecialCarRequestListener(Context context) {
		super(context);
	}

	@Override
	public void handleResponse(int cmd, int status, String msg, Object responseBean) {
		handleResponse(status, responseBean == null ? null : new CarServiceResponse(cmd, responseBean), msg);
	}

	protected abstract void handleResponse(int code, CarServiceResponse response, String errMsg);
}
