/*
 * Holds one text value, the carpool suggestion, with a plain getter and setter and no validation;
 * it stays null until set.
 */
package com.lordedor.dfcar.web.bean.request.kd.notify;

public class CarPoolSuggestionBean {
    /**
     * 单寄还是拼车
     */
    private String carpoolsuggest;

    public String getCarpoolsuggest() {
        return carpoolsuggest;
    }

    public void setCarpoolsuggest(String carpoolsuggest) {
        this.carpoolsuggest = carpoolsuggest;
    }
}
