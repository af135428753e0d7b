/*
 * Config entry for one city: a numeric cityid, cityname, citypy, and three int values voiceorder,
 * activecode and recapp. The setters fill it, with no constructor logic or validation.
 */
package com.mivalio.biz.domain;

public class CityConfig {
    private int cityid;

    private String cityname;

    private String citypy;

    private int voiceorder;

    private int activecode;

    private int recapp;

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getVoiceorder() {
        return voiceorder;
    }

    public void setVoiceorder(int voiceorder) {
        this.voiceorder = voiceorder;
    }

    public int getActivecode() {
        return activecode;
    }

    public void setActivecode(int activecode) {
        this.activecode = activecode;
    }

    public int getRecapp() {
        return recapp;
    }

    public void setRecapp(int recapp) {
        this.recapp = recapp;
    }

    public String getCitypy() {
        return citypy;
    }

    public void setCitypy(String citypy) {
        this.citypy = citypy;
    }

    /**
     * Logs only cityname, activecode and recapp; cityid, citypy and voiceorder are left out, so
     * two entries with the same name and codes print identically.
     */
    @Override
    public String toString() {
        return "{ cityname = " + cityname + ", activecode = " + activecode + ", recapp = " + recapp + "}";
    }
}
