/*
 * Mutable bean holding an integer rc, an integer height and a message string behind plain
 * accessors. Until they are set, the ints read 0 and msg reads null.
 */
package com.mivalio.bridge.http.commercial.response;

public class FetchCommercialConfigResponse {
    private int rc;
    private int height;
    private String msg;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
