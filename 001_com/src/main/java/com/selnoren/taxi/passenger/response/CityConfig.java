/*
 * Per-city configuration entry holding a numeric id, a name, cityPy, and three int switches for
 * voice ordering, activation and separate-app support. CityConfigResponse collects these entries
 * in its result list.
 */
package com.selnoren.taxi.passenger.response;

public class CityConfig {

    private int cityId; // 城市编码

    private String cityName; // 中文名称

    private int voiceOrder; //是否支持语音下单

    private int activeCode; // 城市是否激活

    private int recApp; //城市是否支持单独的app

    private String cityPy;

    /**
     * The accessor names are lowercased, so the bean properties read cityid, cityname, voiceorder,
     * activecode, recapp and citypy.
     */
    public int getCityid() {
        return cityId;
    }

    public void setCityid(int cityId) {
        this.cityId = cityId;
    }

    public String getCityname() {
        return cityName;
    }

    public void setCityname(String cityName) {
        this.cityName = cityName;
    }

    public int getVoiceorder() {
        return voiceOrder;
    }

    public void setVoiceorder(int voiceOrder) {
        this.voiceOrder = voiceOrder;
    }

    public int getActivecode() {
        return activeCode;
    }

    public void setActivecode(int activeCode) {
        this.activeCode = activeCode;
    }

    public int getRecapp() {
        return recApp;
    }

    public void setRecapp(int recApp) {
        this.recApp = recApp;
    }

    public String getCitypy() {
        return cityPy;
    }

    public void setCitypy(String cityPy) {
        this.cityPy = cityPy;
    }

    /**
     * Prints only the name, activecode and recapp. The id, voiceOrder and cityPy are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "{ cityname = " + cityName + ", activecode = " + activeCode + ", recapp = " + recApp
                + "}";
    }
    
}
