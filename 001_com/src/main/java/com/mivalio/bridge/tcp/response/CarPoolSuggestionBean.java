/*
 * Holds one carpool suggestion string; the getter and setter use the spelling carpoolsuggest,
 * while the field is carpoolSuggest.
 */
package com.mivalio.bridge.tcp.response;

public class CarPoolSuggestionBean {
    private String carpoolSuggest;

    public String getCarpoolsuggest() {
        return carpoolSuggest;
    }

    public void setCarpoolsuggest(String carpoolsuggest) {
        this.carpoolSuggest = carpoolsuggest;
    }

}
