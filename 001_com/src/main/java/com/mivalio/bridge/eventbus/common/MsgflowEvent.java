/*
 * Tags an event with one of three message kinds from MsgType and may also carry a commercial
 * config response. The one-argument constructor leaves that response null.
 */
package com.mivalio.bridge.eventbus.common;

import com.mivalio.bridge.http.commercial.response.FetchCommercialConfigResponse;

public class MsgflowEvent {

    public static enum MsgType {
        LOCAL_SERVER,
        COMMERCIAL_SERVER_CONFIG,
        CLEAR_PAGE;
    }

    private MsgType msgType;
    private FetchCommercialConfigResponse resp;

    /**
     * Leaves resp null, so a reader of getResp must handle null for events built this way.
     */
    public MsgflowEvent(final MsgType msgType) {
        this.msgType = msgType;
    }

    /**
     * Stores the kind and the response side by side. Nothing checks that the kind fits the
     * response.
     */
    public MsgflowEvent(final MsgType msgType, final FetchCommercialConfigResponse resp) {
        this.msgType = msgType;
        this.resp = resp;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(final MsgType msgType) {
        this.msgType = msgType;
    }

    public FetchCommercialConfigResponse getResp() {
        return resp;
    }

    public void setResp(final FetchCommercialConfigResponse resp) {
        this.resp = resp;
    }

}
