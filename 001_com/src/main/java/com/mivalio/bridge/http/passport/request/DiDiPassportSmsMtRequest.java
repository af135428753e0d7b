/*
 * Request parameters for the SMS call, mapped by the class annotation to method /user/smsMt and
 * version /login/smsMt and marked DOWN_STREAM. It carries the cell value, a role, SMS and data
 * type codes, device and app details, a vcode and a source code. Each is reached through a plain
 * getter and setter, and none is checked or defaulted, so strings stay null and ints stay 0 until
 * set.
 */
package com.mivalio.bridge.http.passport.request;

import com.mivalio.bridge.http.annotations.DidiPassportHttpAnnotation;

/**
 * 获取短信
 */
@DidiPassportHttpAnnotation(method = "/user/smsMt", version = "/login/smsMt", stream = DidiPassportHttpAnnotation.Stream.DOWN_STREAM)
public class DiDiPassportSmsMtRequest {
    private String cell;
    /**
     * role and the other int fields below default to 0 when never set, so an unset value cannot be
     * told apart from an explicit 0.
     */
    private int role;
    private int smstype;
    private int datatype;
    /**
     * suuid, imei and the later strings are stored exactly as given; a null stays null.
     */
    private String suuid;
    private String imei;
    private String appversion;
    private String model;
    private String channel;
    private String vcode;
    private int source;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSmstype() {
        return smstype;
    }

    public void setSmstype(int smstype) {
        this.smstype = smstype;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
