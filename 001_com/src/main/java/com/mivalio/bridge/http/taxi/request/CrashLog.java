/*
 * Holds one log entry made of an int type plus message and stack strings. All three are set
 * through the constructor and can be changed later through the setters.
 */
package com.mivalio.bridge.http.taxi.request;

public class CrashLog {
    private int type;
    private String msg;
    private String stack;

    /**
     * There is no no-argument constructor, so callers must supply all three values up front.
     */
    public CrashLog(int type, String msg, String stack) {
        this.type = type;
        this.msg = msg;
        this.stack = stack;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
