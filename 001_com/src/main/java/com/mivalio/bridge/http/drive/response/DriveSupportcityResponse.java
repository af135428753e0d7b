/*
 * Keeps per-city switches, an id, a name and a WarmUpDO in private fields behind plain getters and
 * setters. Two constants give the bizSwitch values.
 */
package com.mivalio.bridge.http.drive.response;

import com.mivalio.biz.domain.WarmUpDO;

public class DriveSupportcityResponse {
    
    /**
     * Compare getBizSwitch() against these constants. An unset bizSwitch reads 0, which equals
     * neither constant.
     */
    public static final int SUPPORT_OPEN = 1;//城市开通
    public static final int SUPPORT_CLOSE = 2;//城市未开通

    //bizSwitch 1=开通 2=未开通
    private int bizSwitch;
    
    //城市Id
    private int cityId;
    
    //城市名字
    private String cityName;
    
    //司机数量开关 1=开启  2=关闭
    private int driveringCountSwitch;
    
    //暖场开关
    private int warmUpSwitch;
    
    //暖场属性
    private WarmUpDO warmUp;

    //代驾叫车开关
    private int daiJiaoSwitch;
    
    /**
     * Unlike bizSwitch, this switch has no constants for its values; an unset field reads 0.
     */
    public int getDaiJiaoSwitch() {
        return daiJiaoSwitch;
    }

    public void setDaiJiaoSwitch(int daiJiaoSwitch) {
        this.daiJiaoSwitch = daiJiaoSwitch;
    }

    public int getWarmUpSwitch() {
        return warmUpSwitch;
    }

    public void setWarmUpSwitch(int warmUpSwitch) {
        this.warmUpSwitch = warmUpSwitch;
    }

    /**
     * Returns the WarmUpDO reference itself, so changes made through it affect this object. It is
     * null until set.
     */
    public WarmUpDO getWarmUp() {
        return warmUp;
    }

    public void setWarmUp(WarmUpDO warmUp) {
        this.warmUp = warmUp;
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

    public int getDriveringCountSwitch() {
        return driveringCountSwitch;
    }

    public void setDriveringCountSwitch(int driveringCountSwitch) {
        this.driveringCountSwitch = driveringCountSwitch;
    }

    /**
     * Lists every field except daiJiaoSwitch. warmUp prints through its own toString, or as "null"
     * when unset.
     */
    @Override
    public String toString() {
        return "DriveSupportcityResponse [bizSwitch=" + bizSwitch + ", cityId="
                + cityId + ", cityName=" + cityName + ", driveringCountSwitch=" + driveringCountSwitch + ", warmUpSwitch=" + warmUpSwitch + ", warmUp=" + warmUp + "]";
    }
}
