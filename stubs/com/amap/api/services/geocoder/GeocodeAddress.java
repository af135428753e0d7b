// Stand-in for the search SDK's GeocodeAddress: a place that a geocode found, with its position,
// administrative names and match level.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeAddress {
    private final Places.Place place;
    private final String level;

    GeocodeAddress(Places.Place place, String level) {
        this.place = place;
        this.level = level;
    }

    public String getFormatAddress() {
        return place.province.equals(place.city) ? place.city + place.district + place.address()
                : place.province + place.city + place.district + place.address();
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getTownship() {
        return "";
    }

    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return place.name;
    }

    public String getAdcode() {
        return place.adCode;
    }

    public LatLonPoint getLatLonPoint() {
        return place.point();
    }

    public String getLevel() {
        return level;
    }
}
