/*
 * Wraps a push response in a public field. The constructor sets it, but it can still be reassigned
 * directly.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;

public class DriveMessageFlowEvent {
    public MsgflowPushResponse msgflowPushResponse;

    public DriveMessageFlowEvent(final MsgflowPushResponse msgflowPushResponse){
        this.msgflowPushResponse = msgflowPushResponse;
    }
}
