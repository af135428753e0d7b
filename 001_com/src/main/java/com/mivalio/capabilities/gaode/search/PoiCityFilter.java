/*
 * POIFilter that keeps a POI only when its city name and the configured name are both non-empty
 * and one starts with the other.
 */
package com.mivalio.capabilities.gaode.search;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;

public class PoiCityFilter extends POIFilter {
    private String mCityName;

    public PoiCityFilter(String cityName) {
        mCityName = cityName;
    }

    @Override
    public boolean checkPoiItem(PoiItem poiItem) {
        boolean result = false;
        if (poiItem != null) {
            String cityname = poiItem.getCityName();
            if (!TextUtils.isEmpty(cityname) && !TextUtils.isEmpty(mCityName)
                    && (cityname.startsWith(mCityName) || mCityName.startsWith(cityname))) {
                result = true;
            }
        }
        return result;
    }

    public String getCityName() {
        return mCityName;
    }
}
