/*
 * Carries a verify code string that is null until setVerifyCode is called.
 */
package com.mivalio.bridge.eventbus.passport;

public class SmsMtEvent {

    private String verifyCode;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
