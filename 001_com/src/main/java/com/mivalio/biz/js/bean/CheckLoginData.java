/*
 * Bean that KDMobileTb.checkLogin fills with device and login state and then serializes with
 * JsonUtil as the answer to the page's login query.
 */
package com.mivalio.biz.js.bean;

/**
 * js 中查询登录状态
 */
public class CheckLoginData {
    private String os;// 乘客App平台
    private String ver;// 乘客APP版本
    /**
     * Taken from the session whether or not the user is logged in.
     */
    private String mob; //用户手机号
    /**
     * This field and pid, tb and token are set only when the session is logged in; otherwise they
     * are left unset.
     */
    private String ccode;    //国家编码
    private String pid;//用户 Id
    private String tb;// 用户淘宝账号
    private String uuid;// 用户手机唯一识别码
    private String token;
    /**
     * Copied from UserInfo.getIdx(). As a primitive it stays 0 for a logged-out session instead of
     * being absent.
     */
    private int idx;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }
}
