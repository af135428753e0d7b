package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 代驾(DHF)信用卡同步到专车的结果：同步后的卡信息
 */
public class DHFCreditCardSyncResultResponse extends ResponseBean {

    @JsonProperty("result")
    private CreditCardSyncResult syncResult;

    public CreditCardSyncResult getSyncResult() {
        return syncResult;
    }

    public void setSyncResult(CreditCardSyncResult syncResult) {
        this.syncResult = syncResult;
    }

    public static class CreditCardSyncResult {

        @JsonProperty("bank_name")
        private String bankName;

        @JsonProperty("bank_code")
        private String bankCode;

        @JsonProperty("card_number")
        private String cardNumber;

        @JsonProperty("card_image")
        private String cardImage;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getCardImage() {
            return cardImage;
        }

        public void setCardImage(String cardImage) {
            this.cardImage = cardImage;
        }
    }
}
