/*
 * Carries one SMS text string, null until setSms is called.
 */
package com.mivalio.bridge.eventbus.passport;

public class ObserveSmsDownStreamEvent {

    private String sms;

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }
}
