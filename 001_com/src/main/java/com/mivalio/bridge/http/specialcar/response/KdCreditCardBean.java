/*
 * Describes one bank card bound by the user: type, status, bank name, code and logo, card number
 * and image. It is filled from JSON and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel use the same order (type, status, bname, bcode,
 * blogo, cardNumber, cardImage), which must stay identical on both sides because each read takes
 * the next value in sequence.
 */
package com.mivalio.bridge.http.specialcar.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户绑定的银行卡bean 
 */
public class KdCreditCardBean implements Parcelable {
    /**
     * 银行卡类型
     */
    private Integer type;
    /**
     * 银行卡状态
     */
    private Byte status;
    /**
     * 银行名称
     */
    private String bname;
    /**
     * 银行代码
     */
    private String bcode;
    /**
     * 银行logo
     */
    private String blogo;
    /**
     * 银行卡号
     */
    @JsonProperty("card_number")
    private String cardNumber;
    /**
     * Bound from card_img, while bname, bcode and blogo have no annotation and bind by their field
     * names.
     */
    @JsonProperty("card_img")
    private String cardImage;

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBlogo() {
        return blogo;
    }

    public void setBlogo(String blogo) {
        this.blogo = blogo;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Boxed, so null when the JSON omits type. writeToParcel keeps that null.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name when unparceling, so renaming or
     * removing it makes reading fail.
     */
    public static final Parcelable.Creator<KdCreditCardBean> CREATOR = new Parcelable.Creator() {
        @Override
        public KdCreditCardBean[] newArray(int size) {
            return new KdCreditCardBean[size];
        }

        @Override
        public KdCreditCardBean createFromParcel(Parcel source) {
            KdCreditCardBean bean = new KdCreditCardBean();
            // After unparceling, type and status are null exactly when they were null before
            // parceling, e.g. when absent in the source JSON.
            bean.setType((Integer) source.readValue(Integer.class.getClassLoader()));
            bean.setStatus((Byte) source.readValue(Byte.class.getClassLoader()));
            // The five strings follow the two boxed values in writeToParcel's order, and
            // readString returns null wherever null was written.
            bean.setBname(source.readString());
            bean.setBcode(source.readString());
            bean.setBlogo(source.readString());
            bean.setCardNumber(source.readString());
            bean.setCardImage(source.readString());
            return bean;
        }
    };

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // type and status are written with writeValue, so they may be null when parceling.
        dest.writeValue(type);
        dest.writeValue(status);
        // A field added here needs a matching read at the same position in createFromParcel.
        dest.writeString(bname);
        dest.writeString(bcode);
        dest.writeString(blogo);
        dest.writeString(cardNumber);
        dest.writeString(cardImage);
    }
}
