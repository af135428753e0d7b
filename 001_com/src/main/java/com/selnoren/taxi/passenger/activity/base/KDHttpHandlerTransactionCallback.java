package com.selnoren.taxi.passenger.activity.base;

/**
 * Every callback receives the Message.what id, so one handler can tell its requests apart.
 */
public interface KDHttpHandlerTransactionCallback {

	/**
	 * url请求成功后回调的方法
	 * 
	 * @param transID
	 * @param content
	 */
	public void onHttpResponse(int transID, String content);

	/**
	 * 网络错误回调方法
	 * 
	 * @param transID
	 */
	public void onHttpNetworkError(int transID);

	public void onHttpTokenInvalid(int transID);

	public void onHttpTsInvalid(int transID);

}
