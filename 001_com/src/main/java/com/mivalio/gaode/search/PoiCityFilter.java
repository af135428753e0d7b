/*
 * Matches POIs when the POI's city name and the filter's city are both non-empty and one starts
 * with the other, so Hangzhou matches Hangzhou City either way round. A null POI or an empty name
 * fails.
 */
package com.mivalio.gaode.search;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;

public class PoiCityFilter extends POIFilter {
	private String cityName;

	public PoiCityFilter(String crossCity) {
		cityName = crossCity;
	}

	@Override
	public boolean matches(PoiItem poi) {
		boolean result = false;
		if (poi != null) {
			String poiCityName = poi.getCityName();
			if (!TextUtils.isEmpty(poiCityName) && !TextUtils.isEmpty(cityName)) {
				result = poiCityName.startsWith(cityName) || cityName.startsWith(poiCityName);
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	public String getCityName() {
		return cityName;
	}

}
