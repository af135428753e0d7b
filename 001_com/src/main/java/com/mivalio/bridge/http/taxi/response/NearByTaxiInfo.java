package com.mivalio.bridge.http.taxi.response;

/**
 * 附近的车
 *
 */
public class NearByTaxiInfo {
    /**
     * 司机id
     */
    private String did;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lng;

    /**
     * lat and lng are primitive doubles, so an unset position reads as 0.0, 0.0 instead of null.
     */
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

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
