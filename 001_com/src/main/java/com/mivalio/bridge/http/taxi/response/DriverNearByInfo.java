/*
 * A Serializable pair of Strings, oid and txt. No serialVersionUID is declared, so Java derives
 * one from the class's shape.
 */
package com.mivalio.bridge.http.taxi.response;

import java.io.Serializable;

public class DriverNearByInfo implements Serializable{
    private String oid;
    private String txt;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
