/*
 * Wraps a complaint item reply whose result holds an array of ComplaintItem entries, each pairing
 * an int code with a String value. The array is null until set, and getItems returns it directly,
 * so changes a caller makes reach the bean.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ComplaintItemsResponseBean extends ResponseBean{
    private ComplaintItemBean result;

    public ComplaintItemBean getResult() {
        return result;
    }

    public void setResult(ComplaintItemBean result) {
        this.result = result;
    }

    public static class ComplaintItemBean{
        private ComplaintItem[] items;

        public ComplaintItem[] getItems() {
            return items;
        }

        public void setItems(ComplaintItem[] items) {
            this.items = items;
        }
    }

    public static class ComplaintItem{
        private int code;
        private String value;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


}
