// Stand-in for the location SDK's AMapLocation: a fix (GCJ-02) with the city of the nearest place
// of the search stand-in's place table and its error state.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.Places;

public class AMapLocation extends Location {
    private String city = "";
    private String cityCode = "";
    private final AMapLocException exception = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Takes the city of the place nearest to this fix. */
    void locate() {
        Places.Place p = Places.nearest(getLatitude(), getLongitude()).get(0);
        city = p.city;
        cityCode = p.cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
