/*
 * Carries a name, an identification number and a mobile phone between Android components through
 * Parcelable. writeToParcel writes the three strings in a fixed order, and CREATOR reads them back
 * in that same order, so the two must always change together.
 */
package com.mivalio.biz.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCardAccountInfo implements Parcelable {

    private String name;

    private String identificationNumber;

    private String mobilePhone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * A raw Creator whose overrides only forward to the typed helpers below. Android finds it
     * through the public static field with this exact name.
     */
    public static final Parcelable.Creator<CreditCardAccountInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        // Fills the fields of a new object directly; the reads must follow writeToParcel's order
        // (name, identificationNumber, mobilePhone), or the values land in the wrong fields.
        public CreditCardAccountInfo readFromParcel(Parcel src) {
            CreditCardAccountInfo cardInfo = new CreditCardAccountInfo();
            cardInfo.name = src.readString();
            cardInfo.identificationNumber = src.readString();
            cardInfo.mobilePhone = src.readString();

            return cardInfo;
        }

        public CreditCardAccountInfo[] newArrayOf(int size) {
            return new CreditCardAccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset field comes back as null.
        dest.writeString(name);
        dest.writeString(identificationNumber);
        dest.writeString(mobilePhone);
    }
}
