package com.mivalio.bridge.http.drive.response;

/**
 * Where the passenger's last drive order went (Gaode coordinates).
 */
public class DriveLastDestinationResponse {
    private String poiName;
    private String poiAddress;
    private double lat;
    private double lng;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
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
}
