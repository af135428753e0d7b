/*
 * Pairs a numeric home component type with a message; hcomp_type is a primitive int and reads 0
 * when unset, while hcomp_msg stays null.
 */
package com.lordedor.dfcar.web.bean.response.kd;

public class DFHomeEntranceConfigResp{
    private int  hcomp_type;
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
