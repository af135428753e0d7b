/*
 * Carries one int type code, which is 0 until setType is called.
 */
package com.mivalio.bridge.eventbus.taxi;

public class MsgFlowPaySuccessEvent {

    private int type;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
