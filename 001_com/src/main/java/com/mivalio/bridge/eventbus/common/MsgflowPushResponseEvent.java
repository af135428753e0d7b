/*
 * Wraps a push response fixed at construction. There is no setter, so the reference cannot be
 * replaced, though the object it points to is shared and not copied.
 */
package com.mivalio.bridge.eventbus.common;

import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;

public class MsgflowPushResponseEvent {

    private MsgflowPushResponse msgflowPushResponse;

    public MsgflowPushResponseEvent(final MsgflowPushResponse msgflowPushResponse) {
        this.msgflowPushResponse = msgflowPushResponse;
    }

    public MsgflowPushResponse getMsgflowPushResponse() {
        return msgflowPushResponse;
    }

}
