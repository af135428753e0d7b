/*
 * Wraps a BusinessAdvSyncResponse in its own code and msg envelope rather than extending
 * ResponseBean; code defaults to 0, and result stays null until set.
 */
package com.mivalio.bridge.http.specialcar.response;

public class BusinessAdvertSyncResponse {

    private int code;

    private String msg;

    private BusinessAdvSyncResponse result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BusinessAdvSyncResponse getResult() {
        return result;
    }

    public void setResult(BusinessAdvSyncResponse result) {
        this.result = result;
    }
}
