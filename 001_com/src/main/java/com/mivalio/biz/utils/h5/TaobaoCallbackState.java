/*
 * Holds four callback fields through plain accessors. toString joins them with ';' in the order
 * os, uuid, ver, source, so unset strings print as "null" and an unset source prints as 0.
 */
package com.mivalio.biz.utils.h5;

/**
 * 淘宝定义的回调接口页面随参
 */
public class TaobaoCallbackState {
    private String os;
    private String uuid;
    private String ver;
    private int source;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return os + ";" + uuid + ";" + ver + ";" + source;
    }
}
