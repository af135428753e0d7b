/*
 * Models a location with two address lines, a district, a recommendation flag and optional
 * coordinates. The coordinate getters hide null by returning 0.
 */
package com.mivalio.bridge.http.specialcar.response;

public class AddressBean {
    private String addr;
    private String addr2;
    private String district;
    //是否推荐该点作为上车点
    private int recomaddr;

    private Double lng;

    private Double lat;

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr2() {
        return addr2;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    /**
     * Returns 0.0 instead of null when no longitude was set, so callers can unbox without a null
     * check; 0.0 then cannot be told apart from a real zero coordinate.
     */
    public Double getLng() {
        if (lng==null) {
            return 0D;
        }
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        if (lat==null) {
            return 0D;
        }
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset lat appears as lat=null here even though getLat()
        // returns 0.0; addr2, district and recomaddr are left out.
        return "[AddressBean addr=" + addr + " lat=" + lat + " lng=" + lng + "]";
    }

    public int getRecomaddr() {
        return recomaddr;
    }

    public void setRecomaddr(int recomaddr) {
        this.recomaddr = recomaddr;
    }
}
