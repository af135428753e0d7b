/*
 * Column names for per-city traffic-hub rows: city id, name and pinyin, hub name and pinyin, hub
 * type, and hub coordinates.
 */
package com.selnoren.taxi.passenger.db.columns;

import android.provider.BaseColumns;

public interface SpecialCarTrafficHubColumns extends BaseColumns {
    public static final String cityId = "city_id";
    /**
     * Both the city and the hub carry a pinyin column next to their name, giving each a second
     * stored text form.
     */
    public static final String cityName = "city_name";
    public static final String cityPinyin = "city_pinyin";
    public static final String trafficHubName = "traffic_hub_name";
    public static final String trafficHubPinyin = "traffic_hub_pinyin";
    public static final String trafficHubType = "traffic_hub_type";//枢纽类别
    public static final String trafficHubLat = "traffic_hub_lat";
    public static final String trafficHubLng = "traffic_hub_lng";
}
