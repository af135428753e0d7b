/*
 * Maps a phone number, used directly as the preference key, to a contact string. Empty numbers and
 * empty contacts are never written, and lookups fall back to an empty string.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.cache.SpringSharedPreference;

/**
 * 按电话号码保存联系人
 */
public class KDPreferenceContact extends SpringSharedPreference {
  public KDPreferenceContact(Context context, String tag) {
    super(context, tag);
  }

  /**
   * Logs both values at debug level. It writes only when both are non-empty; otherwise the call is
   * ignored and any previous contact stays.
   */
  public void saveContact(String telephoneNum, String contacts) {
    PLog.logDebug("KDPreferenceContact", "putContacts telephoneNum:" + telephoneNum + " contacts:" + contacts);
    if (!TextUtils.isEmpty(telephoneNum) && !TextUtils.isEmpty(contacts)) {
      super.putString(telephoneNum, contacts);
    }
  }

  /**
   * Returns "" for an empty number or an unknown number, never null from this method's own
   * default.
   */
  public String getContact(String telephoneNum) {
    PLog.logDebug("KDPreferenceContact", "getContact telephoneNum:" + telephoneNum);
    String contacts = "";
    if (!TextUtils.isEmpty(telephoneNum)) {
      contacts = super.getString(telephoneNum, "");
    }
    return contacts;
  }

  @Override
  public void clear() {
    super.clear();
  }


}
