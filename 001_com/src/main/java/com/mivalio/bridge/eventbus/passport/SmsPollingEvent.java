/*
 * Carries one timeout flag that is false unless setTimeout(true) is called.
 */
package com.mivalio.bridge.eventbus.passport;

public class SmsPollingEvent {

    private boolean timeout;

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
