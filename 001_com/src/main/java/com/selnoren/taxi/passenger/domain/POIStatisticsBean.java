/*
 * Groups a list of POIBean entries under a key and an index, with a toString that prints every
 * entry through POIBean's own format.
 */
package com.selnoren.taxi.passenger.domain;

import java.util.List;

public class POIStatisticsBean {
	private String key;
	private int index;
	private List<POIBean> array;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<POIBean> getArray() {
		return array;
	}

	public void setArray(List<POIBean> array) {
		this.array = array;
	}

	/**
	 * Every entry is followed by a comma, including the last one, and a null list prints as empty
	 * braces. For example, key k, index 2 and one entry give [ key = k,index = 2, array = {[ name
	 * = a, lat = 1.0, lng = 2.0],}.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ key = ");
		sb.append(key);
		sb.append(",index = ");
		sb.append(index);
		sb.append(", array = {");
		if (array != null) {
			for (POIBean bean : array) {
				sb.append(bean.toString());
				sb.append(",");
			}
		}
		sb.append("}");
		return sb.toString();
	}

}
