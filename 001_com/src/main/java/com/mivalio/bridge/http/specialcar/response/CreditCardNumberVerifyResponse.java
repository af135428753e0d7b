/*
 * Carries the result of a card-number check. Jackson fills it from JSON using snake_case keys, and
 * it moves between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must keep one field order: card type, image URL, bname, bcode, then a count followed by the
 * required-fields string array.
 */
package com.mivalio.bridge.http.specialcar.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CreditCardNumberVerifyResponse implements Parcelable {
    public static final Parcelable.Creator<CreditCardNumberVerifyResponse> CREATOR = new Parcelable.Creator() {
        @Override
        public CreditCardNumberVerifyResponse[] newArray(int size) {
            return new CreditCardNumberVerifyResponse[size];
        }

        @Override
        public CreditCardNumberVerifyResponse createFromParcel(Parcel source) {
            CreditCardNumberVerifyResponse bean = new CreditCardNumberVerifyResponse();
            bean.setCardType(source.readInt());
            bean.setCardImageUrl(source.readString());
            bean.setBname(source.readString());
            bean.setBcode(source.readString());
            // The array is sized from the count written just before it, because readStringArray
            // fills a caller-allocated array whose length must match the stored one. A null array
            // on the write side arrives here as an empty one, so getRequiredFields is never null
            // after unparceling.
            String[] requiredFields = new String[source.readInt()];
            source.readStringArray(requiredFields);
            bean.setRequiredFields(requiredFields);
            return bean;
        }
    };
    /**
     * card_type, card_img and required_fields are mapped by annotation, while bname and bcode bind
     * by their own names.
     */
    @JsonProperty("card_type")
    private int cardType;
    @JsonProperty("card_img")
    private String cardImageUrl;
    private String bname;
    private String bcode;
    @JsonProperty("required_fields")
    private String[] requiredFields;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String[] getRequiredFields() {
        return requiredFields;
    }

    public void setRequiredFields(String[] requiredFields) {
        this.requiredFields = requiredFields;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each read in createFromParcel takes the next value in sequence. Adding or moving a field
        // on one side only shifts every later read.
        dest.writeInt(cardType);
        dest.writeString(cardImageUrl);
        dest.writeString(bname);
        dest.writeString(bcode);
        // A missing requiredFields is written as an empty array.
        String[] fields = requiredFields != null ? requiredFields : new String[0];
        dest.writeInt(fields.length);
        dest.writeStringArray(fields);
    }
}
