/*
 * Extends ResponseBean with a result whose nested PassengerPay carries one os string under the
 * JSON key os.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import com.selnoren.taxi.passenger.response.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class PassengerPayResponse extends ResponseBean {
    public PassengerPay getResult() {
        return result;
    }

    public void setResult(PassengerPay result) {
        this.result = result;
    }

    private PassengerPay result;

    public static class PassengerPay {

        /**
         * os is public and also has accessors, so code may set it directly without the setter.
         */
        @JsonProperty("os")
        public String os;

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }
    }


}
