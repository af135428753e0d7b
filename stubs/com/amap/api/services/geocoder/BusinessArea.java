// Stand-in for the search SDK's BusinessArea: a named business area near a reverse-geocoded point.
package com.amap.api.services.geocoder;

public class BusinessArea {
    private final String name;
    BusinessArea(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
