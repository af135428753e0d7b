/*
 * Holds one public reason string, which stays null until a caller assigns it.
 */
package com.mivalio.bridge.eventbus.account;

public class AccountLogoutEvent {
    public String reason;
}
