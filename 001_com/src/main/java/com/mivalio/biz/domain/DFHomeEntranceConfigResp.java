/*
 * Holds an int hcomp_type and a string hcomp_msg with plain accessors; the underscored names carry
 * over into getHcomp_type and the other accessor names.
 */
package com.mivalio.biz.domain;

/**
 * home页right服务配置，限时优惠
 */
public class DFHomeEntranceConfigResp {
    private int hcomp_type;

    private String hcomp_msg;

    public int getHcomp_type() {
        return hcomp_type;
    }

    public void setHcomp_type(int hcomp_type) {
        this.hcomp_type = hcomp_type;
    }

    public String getHcomp_msg() {
        return hcomp_msg;
    }

    public void setHcomp_msg(String hcomp_msg) {
        this.hcomp_msg = hcomp_msg;
    }

}
