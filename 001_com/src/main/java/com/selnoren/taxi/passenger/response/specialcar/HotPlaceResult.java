/*
 * Describes one place entry as longitude, latitude, address text and an integer type, all boxed so
 * each can be absent.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 热门地点响应结果
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HotPlaceResult {
    /**
     * The NON_NULL rule on the class makes Jackson leave out any of these four fields that is
     * null, so unset coordinates, address or type do not appear in the output.
     */
    private Double lng;
    private Double lat;
    private String addr;
    /**
     * Integer rather than int, so a type that was never set is omitted instead of written as zero.
     */
    private Integer type;

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
