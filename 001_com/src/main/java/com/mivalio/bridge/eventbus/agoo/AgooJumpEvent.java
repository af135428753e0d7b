/*
 * Pairs an integer event type with an AgooResponseBean. They start as zero and null and change
 * only through their setters, and nothing checks that the two match.
 */
package com.mivalio.bridge.eventbus.agoo;

import com.mivalio.bridge.agoo.AgooResponseBean;

public class AgooJumpEvent {

    private int eventType;
    private AgooResponseBean agooResponseBean;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public AgooResponseBean getAgooResponseBean() {
        return agooResponseBean;
    }

    public void setAgooResponseBean(AgooResponseBean agooResponseBean) {
        this.agooResponseBean = agooResponseBean;
    }
}
