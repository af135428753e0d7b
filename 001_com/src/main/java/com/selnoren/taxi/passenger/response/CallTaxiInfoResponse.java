/*
 * Response envelope whose result is a list of strings, and that list is null when the response
 * carries none.
 */
package com.selnoren.taxi.passenger.response;

import java.util.ArrayList;

public class CallTaxiInfoResponse extends ResponseBean {

    ArrayList<String> result;

    public ArrayList<String> getResult() {
        return result;
    }

    public void setResult(ArrayList<String> result) {
        this.result = result;
    }
}
