/*
 * Carries a VolleyError from the Volley networking library. The error is given at construction and
 * can be replaced through setError.
 */
package com.mivalio.bridge.eventbus.common;

import com.android.volley.VolleyError;

public class VolleyErrorEvent {

    private VolleyError error;

    public VolleyErrorEvent(final VolleyError error) {
        this.error = error;
    }

    public VolleyError getError() {
        return error;
    }

    public void setError(final VolleyError error) {
        this.error = error;
    }

}
