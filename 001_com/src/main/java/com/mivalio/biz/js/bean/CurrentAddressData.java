/*
 * Bean that KDMobileTb.getCurrentAddress fills from the last reverse-geocoded address and
 * serializes for the page.
 */
package com.mivalio.biz.js.bean;

public class CurrentAddressData {
    private String city;
    private String district;
    /**
     * lat and lng hold coordinates after the toGaoDe conversion. They are primitives, so they
     * remain 0.0 when no address is available.
     */
    private double lat;
    private double lng;
    /**
     * name is taken from the address's main line and detail from its voice address.
     */
    private String name;
    private String detail;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
