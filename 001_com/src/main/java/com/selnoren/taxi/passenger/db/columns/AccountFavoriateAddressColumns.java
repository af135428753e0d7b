/*
 * Column names for per-user address rows: type, lat and lng, main_addr and vice_addr text, weight,
 * city_name and last_update_time; extending BaseColumns adds the _id and _count names.
 */
package com.selnoren.taxi.passenger.db.columns;

import android.provider.BaseColumns;

public interface AccountFavoriateAddressColumns extends BaseColumns {
    public static final String userId = "user_id";
    public static final String addrType = "addr_type";
    public static final String lat = "lat";
    public static final String lng = "lng";
    public static final String mainAddr = "main_addr";
    public static final String viceAddr = "vice_addr";
    public static final String weight = "weight";
    public static final String lastUpdateTime = "last_update_time";
    public static final String cityName = "city_name";
}
