package com.mivalio.biz.drive.account;

import java.io.Serializable;

/**
 * A contact picked for an order placed for another person: the phone number and the name shown
 * beside it. Kept as JSON in the contact preferences and passed in saved state.
 */
public class DriveContact implements Serializable {
    private String mTelePhone;
    private String name;

    public DriveContact() {
    }

    public DriveContact(String mTelePhone, String name) {
        this.mTelePhone = mTelePhone;
        this.name = name;
    }

    public String getmTelePhone() {
        return mTelePhone;
    }

    public void setmTelePhone(String mTelePhone) {
        this.mTelePhone = mTelePhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
