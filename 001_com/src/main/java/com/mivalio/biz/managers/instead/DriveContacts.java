/*
 * Holds the contact list that DriveAddContactManager serializes to JSON under one key. The
 * no-argument constructor starts with an empty list.
 */
package com.mivalio.biz.managers.instead;

import com.mivalio.biz.drive.account.DriveContact;

import java.util.ArrayList;

class DriveContacts {
    private ArrayList<DriveContact> contacts;

    public DriveContacts() {
        contacts = new ArrayList<>();
    }

    public DriveContacts(ArrayList<DriveContact> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<DriveContact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<DriveContact> contacts) {
        this.contacts = contacts;
    }
}
