/*
 * Holds a passenger's identity, valid only with an id other than -1 and a non-empty name.
 */
package com.mivalio.biz.drive.order;

import android.text.TextUtils;

public class Passenger {
    public long id = -1;
    public String name;
    public boolean verified;
    public boolean enabled;

    public boolean isValid() {
        return id != -1 && !TextUtils.isEmpty(name);
    }
}
