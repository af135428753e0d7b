/*
 * Wraps one account modification response, which stays null until setResp stores it.
 */
package com.mivalio.bridge.eventbus.account;

import com.mivalio.bridge.http.account.response.AccountModificationInfoResponse;

public class AccountModificationEvent {
    private AccountModificationInfoResponse resp;

    public AccountModificationInfoResponse getResp() {
        return resp;
    }

    /**
     * Returns this, so creating the event and setting the response fit in one expression.
     */
    public AccountModificationEvent setResp(AccountModificationInfoResponse resp) {
        this.resp = resp;
        return this;
    }
}
