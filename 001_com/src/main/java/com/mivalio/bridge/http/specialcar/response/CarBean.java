/*
 * Describes one car with its latitude, longitude, driver type, car type and driver id;
 * @JsonProperty maps the snake_case JSON keys onto the camelCase fields. Unlike AddressBean, these
 * getters return null when a value is missing.
 */
package com.mivalio.bridge.http.specialcar.response;

import org.codehaus.jackson.annotate.JsonProperty;

public class CarBean {

    private Double lat;
    private Double lng;
    @JsonProperty("driver_type")
    private Integer driverType;
    @JsonProperty("car_type")
    private Integer carType;
    @JsonProperty("driver_id")
    private Long driverId;

    /**
     * Returns the raw Double, so a missing latitude comes back as null; callers that unbox it must
     * check first.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Integer getDriverType() {
        return driverType;
    }

    public void setDriverType(Integer driverType) {
        this.driverType = driverType;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }
}
