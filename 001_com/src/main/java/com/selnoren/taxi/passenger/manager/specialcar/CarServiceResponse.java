package com.selnoren.taxi.passenger.manager.specialcar;

/**
 * 专车服务的一次应答: 命令字与解析好的应答对象(如 ClientNearbyCarResponse).
 */
public class CarServiceResponse {

	private final int cmd;
	private final Object result;

	public CarServiceResponse(int cmd, Object result) {
		this.cmd = cmd;
		this.result = result;
	}

	public int getCmd() {
		return cmd;
	}

	public Object getResult() {
		return result;
	}
}
