/*
 * Reads a picked contact's name and phone number from a content URI and keeps a short,
 * newest-first list of such contacts per key in shared preferences as JSON. readContact produces
 * the DriveContact that saveContact stores. saveContact reads the saved list for the key, ignores
 * a number that is already saved, trims the list and puts the new contact first before writing it
 * back. loadContacts returns the stored list for the same key.
 */
package com.mivalio.biz.managers.instead;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.mivalio.biz.drive.account.DriveContact;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceContact;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;

import java.util.ArrayList;

public class DriveAddContactManager {

    /**
     * Upper bound on saved contacts per key. saveContact trims the list to one below this before
     * inserting the new contact at the front.
     */
    private static int maxContacts = 2;

    /**
     * Returns null only when the context, URI or content resolver is missing. Otherwise it returns
     * a contact, whose name and phone stay empty when the query yields no row.
     */
    public DriveContact readContact(Context context, Uri contactData) {
        DriveContact contact = null;
        String contactName = "";
        String contactPhone = "";
        if (context == null || contactData == null) {
            PLog.logError("DriveAddContactManager", "context or contactData is null");
            return contact;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            PLog.logError("DriveAddContactManager", "ContentResolver is null");
            return contact;
        }
        Cursor cursor = cr.query(contactData, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            contactPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            PLog.logDebug("DriveAddContactManager", "phoneNumber:" + contactPhone);
            if (!TextUtils.isEmpty(contactPhone)) {
                // Spaces are removed first. A number longer than 11 characters then keeps only its
                // last 11, so a 14-character value loses its first 3.
                contactPhone = contactPhone.replaceAll(" ", "");
                if (contactPhone.length() > 11) {
                    contactPhone = contactPhone.substring(contactPhone.length() - 11);
                }
            }
        }
        // The second moveToFirst reads the name from the same first row.
        if (cursor != null && cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            PLog.logDebug("DriveAddContactManager", "contact:" + contactName);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        contact = new DriveContact(contactPhone, contactName);
        return contact;
    }

    /**
     * name is the preference key. Nothing is stored when the key is empty, when the contact or its
     * phone is missing, or when the phone equals the key.
     */
    public void saveContact(String name, DriveContact contact) {
        if (TextUtils.isEmpty(name) || contact == null) {
            PLog.logError("DriveAddContactManager", "key or contactObject is null");
            return;
        }
        String mTelePhone = contact.getmTelePhone();
        if (TextUtils.isEmpty(mTelePhone)) {
            PLog.logError("DriveAddContactManager", "TelePhone number is null");
            return;
        }
        if (mTelePhone.equals(name)) {
            return;
        }
        KDPreferenceContact preferenceContact = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceContact();
        String savedContactStr = preferenceContact.getContact(name);
        DriveContacts driveContacts = JsonUtil.fromJson(savedContactStr, DriveContacts.class);
        if (driveContacts != null) {
            ArrayList<DriveContact> contacts = driveContacts.getContacts();
            for (int i = 0; i < contacts.size(); i++) {
                // A number that is already in the list ends the call without reordering or
                // rewriting the list.
                if (contacts.get(i).getmTelePhone().equals(mTelePhone)) {
                    PLog.logDebug("DriveAddContactManager", mTelePhone + " has saved, do nothing");
                    return;
                }
            }
            // Removes index maxContacts-1 until fewer than maxContacts remain. With [A, B] saved,
            // B is dropped, and the new contact C then gives [C, A].
            if (contacts.size() >= maxContacts) {
                while (contacts.size() >= maxContacts) {
                    contacts.remove(maxContacts - 1);
                }
            }
            contacts.add(0, contact);
            driveContacts.setContacts(contacts);
        } else {
            driveContacts = new DriveContacts();
            ArrayList<DriveContact> contacts = new ArrayList<>();
            contacts.add(contact);
            driveContacts.setContacts(contacts);
        }
        preferenceContact.saveContact(name,JsonUtil.toJson(driveContacts));
    }


    /**
     * @param name     保存的key
     */
    public ArrayList<DriveContact> loadContacts(String name) {
        // Returns null when parsing the stored string for the key yields null, so callers must
        // check before iterating.
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceContact contact = preferenceManager.getKDPreferenceContact();
        String savedContactStr = contact.getContact(name);

        DriveContacts driveContacts = JsonUtil.fromJson(savedContactStr, DriveContacts.class);
        if (driveContacts != null) {
            return driveContacts.getContacts();
        }
        return null;
    }
}
