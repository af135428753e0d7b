/*
 * Describes a city's support state as a city id and name plus two int switches, daiJiaoSwitch and
 * bizSwitch; every field is set separately, so a new instance reports id 0, a null name and both
 * switches 0.
 */
package com.mivalio.bridge.eventbus.drive;

public class HomepageDriveSupportcityEvent {

    private int daiJiaoSwitch;
    private int cityId;
    private String cityName;
    private int bizSwitch;


    public int getDaiJiaoSwitch() {
        return daiJiaoSwitch;
    }

    public void setDaiJiaoSwitch(int daiJiaoSwitch) {
        this.daiJiaoSwitch = daiJiaoSwitch;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getBizSwitch() {
        return bizSwitch;
    }

    public void setBizSwitch(int bizSwitch) {
        this.bizSwitch = bizSwitch;
    }
}
