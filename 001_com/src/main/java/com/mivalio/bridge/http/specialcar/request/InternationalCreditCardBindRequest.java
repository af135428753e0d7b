package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 绑定国际信用卡
 */
@KDHttpAnnotation(priority = 76839, transaction = KDHttpTransaction.SPECIAL_CAR)
public class InternationalCreditCardBindRequest {

    private String uid;

    private String umob;

    @JsonProperty("card_number")
    private String cardNumber;

    private String bcode;

    private String bname;

    @JsonProperty("card_expiry_date")
    private String cardExpiryDate;

    @JsonProperty("card_cvv")
    private String cardCVV;

    private int safe;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUmob() {
        return umob;
    }

    public void setUmob(String umob) {
        this.umob = umob;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public String getCardCVV() {
        return cardCVV;
    }

    public void setCardCVV(String cardCVV) {
        this.cardCVV = cardCVV;
    }

    public int getSafe() {
        return safe;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }
}
