package com.mivalio.bridge.http.adapter;

import com.android.volley.VolleyError;

/**
 * 代驾(开放平台)接口返回的业务错误: code 不是 200 时的 code 与 msg.
 */
public class DriveError extends VolleyError {

    private int code;
    private String msg;

    public DriveError(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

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

    @Override
    public String getMessage() {
        return msg;
    }
}
