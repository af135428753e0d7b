/*
 * Envelope of one inbound message. cmd picks the dispatcher's MessageCode case, and msg holds that
 * case's JSON body, parsed separately.
 */
package com.mivalio.bridge.tcp.drive.receive;

import com.mivalio.biz.utils.JacksonUtils;

public class InMessage {
    public long rid;
    public long idx;
    public long sid;
    public long sdt;
    public String st;
    public String rt;
    public int cmd;
    public String msg;

    @Override
    public String toString() {
        return JacksonUtils.toJson(this);
    }
}
