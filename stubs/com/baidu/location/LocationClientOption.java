// Stand-in for the older location SDK's LocationClientOption: how the location client reports
// (GPS, coordinate type, address, interval, cache and POI settings).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String addrType = "";
    String coorType = "gcj02";
    int scanSpan;
    boolean disableCache;
    int poiNumber;
    float poiDistance;
    boolean poiExtraInfo;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public void setPoiDistance(float poiDistance) {
        this.poiDistance = poiDistance;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }
}
