package com.selnoren.taxi.passenger.http;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条请求的命令号与参数. 即 com.mivalio.biz.utils.h5.TaxiParameters, 这里只多出旧版用的方法名.
 */
public class TaxiParameters extends com.mivalio.biz.utils.h5.TaxiParameters {

	public TaxiParameters() {
	}

	public TaxiParameters(int cmd) {
		super(cmd);
	}

	public int getCommand() {
		return getCmd();
	}

	/** 空键与空值不放入 */
	public void putParam(String key, Object value) {
		putParameter(key, value);
	}

	public void addParam(String key, Object value) {
		putParameter(key, value);
	}

	public void put(String key, Object value) {
		putParameter(key, value);
	}

	public boolean hasParam(String key) {
		return hasParameter(key);
	}

	public HashMap<String, Object> getParams() {
		return getMap();
	}

	public int paramCount() {
		return count();
	}

	public void clearParams() {
		getMap().clear();
	}

	/** 各参数以字符串放入 Bundle, 作为表单字段 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Object> entry : getMap().entrySet()) {
			bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return bundle;
	}
}
