package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 代驾(DHF)信用卡的绑定状态：bindingStatus 1 表示在代驾绑定了信用卡，可以同步到专车
 */
public class DHFCreditCardBindigStatusResponse extends ResponseBean {

    @JsonProperty("result")
    private CreditCardBindingStatus bindingStatusBean;

    public CreditCardBindingStatus getBindingStatusBean() {
        return bindingStatusBean;
    }

    public void setBindingStatusBean(CreditCardBindingStatus bindingStatusBean) {
        this.bindingStatusBean = bindingStatusBean;
    }

    public static class CreditCardBindingStatus {

        @JsonProperty("binding_status")
        private int bindingStatus;

        @JsonProperty("card_number")
        private String cardNumber;

        public int getBindingStatus() {
            return bindingStatus;
        }

        public void setBindingStatus(int bindingStatus) {
            this.bindingStatus = bindingStatus;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }
}
