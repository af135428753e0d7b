/*
 * Carries a tag string set at construction and changeable later through setTag.
 */
package com.mivalio.bridge.eventbus.http;

public class HttpCancelEvent {
    private String tag;

    public HttpCancelEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
