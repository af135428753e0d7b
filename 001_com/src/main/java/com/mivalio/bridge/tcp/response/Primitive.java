/*
 * Holds a command number, status code, long idx and result string. Read from the server as JSON
 * text, or built with the empty constructor and setters. The JSON constructor copies only the keys
 * present in the text, so an absent key leaves the Java default: 0 for cmd, code and idx, and null
 * for result.
 */
package com.mivalio.bridge.tcp.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类是与服务端的TCP服务器交互的基本原语
 *
 */

public class Primitive {
    private int cmd;
    private int code;
    private long idx;
    private String result;

    public Primitive() {

    }

    /**
     * Throws JSONException if the text is not a JSON object, or if a present key cannot be read as
     * the requested type. For example, "cmd":"x" fails getInt.
     */
    public Primitive(String jsonText) throws JSONException {
        JSONObject jObject = new JSONObject(jsonText);
        if (jObject.has("cmd")) {
            this.setCmd(jObject.getInt("cmd"));
        }
        if (jObject.has("code")) {
            this.setCode(jObject.getInt("code"));
        }
        if (jObject.has("idx")) {
            this.setIdx(jObject.getLong("idx"));
        }
        if (jObject.has("result")) {
            this.setResult(jObject.getString("result"));
        }
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getIdx() {
        return idx;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "[" + "Primitive" + " cmd = " + cmd + " idx = " + idx
                + " code = " + code + " result = " + result + "" + "]";
    }
}
