package com.mivalio.bridge.tcp.imps;

import android.text.TextUtils;

import com.mivalio.bridge.util.JsonUtil;

import java.util.HashMap;

public class TcpSendData {

    private int cmd;

    private HashMap<String, Object> params = new HashMap<String, Object>();

    public TcpSendData() {
    }

    public TcpSendData(int command) {
        this.cmd = command;
    }

    public void addParam(String key, Object value) {

        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
    }

    public int getCmd() {
        return cmd;
    }

    public HashMap<String, Object> getMap() {
        return params;
    }

    public String toFrame() {

        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("cmd", cmd);
        request.put("request", params);
        String frame = JsonUtil.toJson(request) + "\u0007";

        return frame;
    }
}
