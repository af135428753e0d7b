// Stand-in for the search SDK's DistrictItem: a province, city or district with its codes and centre.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {
    private final String name;
    private final String citycode;
    private final String adcode;
    private final String level;
    private final LatLonPoint center;

    DistrictItem(String name, String citycode, String adcode, String level, LatLonPoint center) {
        this.name = name;
        this.citycode = citycode;
        this.adcode = adcode;
        this.level = level;
        this.center = center;
    }

    public String getName() {
        return name;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getLevel() {
        return level;
    }

    public LatLonPoint getCenter() {
        return center;
    }
}
