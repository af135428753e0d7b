package com.selnoren.taxi.passenger.callback;

/**
 * 当前城市配置加载完成监听器。
 */
public interface OnCurrentCityConfigSetListener {
	/**
	 * 当前城市配置加载完成。
	 */
	void onCurrentCityConfigSet();
}
