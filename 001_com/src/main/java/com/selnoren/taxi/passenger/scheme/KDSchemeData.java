/*
 * Parses a decoded scheme payload of the form "[key#value;key#value]" into a map and reads a
 * numeric source from it, falling back to a default when that fails.
 */
package com.selnoren.taxi.passenger.scheme;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 扩展Scheme协议数据类，该类用于解析URLDecoder之后的Scheme数据信息
 */
public class KDSchemeData {

	/** Scheme数据来源 */
	private static final String SOURCE_KEY = "source";

	/** Scheme参数Map */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * For "[source#2;a#b]" the brackets are cut off, giving "source#2;a#b", and the map becomes
	 * {source=2, a=b}. Pairs without exactly one '#' are dropped, and a repeated key keeps its
	 * last value. The first and last characters are always removed, whether or not they are
	 * brackets.
	 */
	public KDSchemeData(String data) {
		if(TextUtils.isEmpty(data) || data.length() < 2)
			return;
		
		// 先去掉开头的"["跟结尾的"]"
		data = data.substring(1, data.length() - 1);

		String[] pairs = data.split(";");
		if(pairs == null || pairs.length <= 0)
			return;
		
		// 键值对存在Map中
		String[] keyPair = null;
		for (String pair : pairs) {
			if(TextUtils.isEmpty(pair))
				continue;
			
			keyPair = pair.split("#");
			if(keyPair != null && keyPair.length == 2) {
				params.put(keyPair[0], keyPair[1]);
			}
		}
	}
	
	/**
	 * Returns DEFAULT when the key is missing, empty or not an integer.
	 */
	public int getSource() {
		int src = KDSchemeSourceType.DEFAULT;
		String srcValue = params.get(SOURCE_KEY);
		if (!TextUtils.isEmpty(srcValue)) {
			try {
				src = Integer.parseInt(srcValue);
			} catch (Exception e) {
			}
		}

		return src;
	}
	
	@Override
	public String toString() {
		return params.toString();
	}
}
