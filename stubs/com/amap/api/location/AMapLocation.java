// Stand-in for the location SDK's AMapLocation: a fix (GCJ-02) with the address of the nearest place
// of the search stand-in's place table and its error state.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.Places;

public class AMapLocation extends Location {
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String cityCode = "";
    private String adCode = "";
    private String address = "";
    private String poiName = "";
    private AMapLocException exception = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** Fills the address fields from the place nearest to this fix. */
    void locate() {
        Places.Place p = Places.nearest(getLatitude(), getLongitude()).get(0);
        province = p.province;
        city = p.city;
        district = p.district;
        street = p.street;
        cityCode = p.cityCode;
        adCode = p.adCode;
        poiName = p.name;
        address = (p.province.equals(p.city) ? p.city : p.province + p.city) + p.district + p.address() + p.name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getRoad() {
        return street;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }
}
