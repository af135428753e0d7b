/*
 * Carries the passport login-SMS response object to a receiver; it takes no constructor argument,
 * so the response is null until setResponse is called.
 */
package com.mivalio.bridge.eventbus.passport;

import com.mivalio.bridge.http.passport.response.DidiPassportGetLoginSmsResponse;

public class GetLoginSmsEvent {

    private DidiPassportGetLoginSmsResponse response;

    public DidiPassportGetLoginSmsResponse getResponse() {
        return response;
    }

    public void setResponse(DidiPassportGetLoginSmsResponse response) {
        this.response = response;
    }
}
