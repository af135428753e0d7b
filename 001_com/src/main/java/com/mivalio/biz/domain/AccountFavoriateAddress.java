/*
 * Holds one saved address of an account, mapped to and from JSON by Jackson 1.x (org.codehaus),
 * and turns it into the FavoriateAddress database entity. Jackson reads and writes the annotated
 * fields under short keys such as "addr", "ts" and "pin", while the getters and setters serve the
 * rest of the app. toFavoriateAddress is the only way shown from this bean to the entity, and it
 * stamps a fresh update time rather than copying the bean's own timestamp. Extending ResponseBean
 * lets it be used wherever a ResponseBean is expected.
 */
package com.mivalio.biz.domain;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.util.TimeUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccountFavoriateAddress extends ResponseBean {
    /**
     * The explicit name keeps the JSON key fixed even if the Java field is renamed.
     */
    @JsonProperty("userId")
    private String userId;

    /**
     * Read from JSON, but neither copied by toFavoriateAddress nor printed by toString.
     */
    @JsonProperty("cityId")
    private long cityId;

    @JsonProperty("city")
    private String cityName;

    private String district;

    @JsonProperty("addr")
    private String mainAddress;

    @JsonProperty("addrdetail")
    private String viceAddress;

    /**
     * The lat/lng pair is copied unchanged into the entity with no conversion or range check; if
     * the JSON lacks a key, the primitive stays 0.0.
     */
    @JsonProperty("lat")
    private double addressLatBD;

    @JsonProperty("lng")
    private double addressLngBD;

    @JsonProperty("type")
    private int addressType;

    /**
     * Only held and printed; the entity gets the current time instead, so a value read from "ts"
     * never reaches the entity.
     */
    @JsonProperty("ts")
    private long lastAccessTimeStamp;

    /**
     * The JSON key "pin" feeds this field, which becomes the entity's addrWeight.
     */
    @JsonProperty("pin")
    private int weight;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMainAddress() {
        return mainAddress;
    }

    public void setMainAddress(String mainAddress) {
        this.mainAddress = mainAddress;
    }

    public String getViceAddress() {
        return viceAddress;
    }

    public void setViceAddress(String viceAddress) {
        this.viceAddress = viceAddress;
    }

    public double getAddressLatBD() {
        return addressLatBD;
    }

    public void setAddressLatBD(double addressLatBD) {
        this.addressLatBD = addressLatBD;
    }

    public double getAddressLngBD() {
        return addressLngBD;
    }

    public void setAddressLngBD(double addressLngBD) {
        this.addressLngBD = addressLngBD;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public long getLastAccessTimeStamp() {
        return lastAccessTimeStamp;
    }

    public void setLastAccessTimeStamp(long lastAccessTimeStamp) {
        this.lastAccessTimeStamp = lastAccessTimeStamp;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Builds a new entity on each call and copies field by field; null strings pass through as
     * they are, and the bean itself is left unchanged.
     */
    public FavoriateAddress toFavoriateAddress() {
        FavoriateAddress favoriateAddress = new FavoriateAddress();
        favoriateAddress.setAddrType(addressType);
        favoriateAddress.setAddrWeight(weight);
        favoriateAddress.setCity(cityName);
        favoriateAddress.setDistrict(district);
        favoriateAddress.setLat(addressLatBD);
        favoriateAddress.setLng(addressLngBD);
        favoriateAddress.setMainAddr(mainAddress);
        favoriateAddress.setVoiceAddr(viceAddress);
        favoriateAddress.setUserId(userId);
        // The time is read from TimeUtils when the method is called, so converting the same bean
        // twice gives two different update times.
        favoriateAddress.setUpdateTime(TimeUtils.getNowGmt8Millis());

        return favoriateAddress;
    }

    @Override
    public String toString() {
        // Comma-separated dump for logs; cityId and district are not included.
        StringBuilder builder = new StringBuilder();
        builder.append("userId = ").append(userId).append(",");
        builder.append("address type = ").append(addressType).append(",");
        builder.append("city name = ").append(cityName).append(",");
        builder.append("main address = ").append(mainAddress).append(",");
        builder.append("vice address = ").append(viceAddress).append(",");
        builder.append("address lat = ").append(addressLatBD).append(",");
        builder.append("address lng = ").append(addressLngBD).append(",");
        builder.append("lastAccessTimeStamp = ").append(lastAccessTimeStamp).append(",");
        builder.append("weight = ").append(weight);
        return builder.toString();
    }
}
