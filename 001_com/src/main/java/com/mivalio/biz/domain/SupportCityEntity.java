/*
 * Plain data holder for one city's id, name, support flag, int switch and phone number. The
 * accessors store and return values unchanged.
 */
package com.mivalio.biz.domain;

public class SupportCityEntity {

    private String cityName;
    private int cityId;
    private boolean supportDrive;
    /**
     * Starts as an empty string rather than null, so reading it before setPhoneNumber runs gives
     * "". A caller that passes null to the setter still makes it null.
     */
    private String phoneNumber = "";
    private int daiJiaoSwitch;

    public int getDaiJiaoSwitch() {
        return daiJiaoSwitch;
    }

    public void setDaiJiaoSwitch(int daiJiaoSwitch) {
        this.daiJiaoSwitch = daiJiaoSwitch;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isSupportDrive() {
        return supportDrive;
    }

    public void setSupportDrive(boolean supportDrive) {
        this.supportDrive = supportDrive;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
