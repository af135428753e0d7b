/*
 * Returns the text after the last '/', the whole string when there is none, an empty string for a
 * trailing '/', and null for null or empty input.
 */
package com.selnoren.taxi.passenger.utils.common;

import android.text.TextUtils;

public class URLUtils {

    private URLUtils(){

    }

    public static String getLastPathSegment(String url){
        String segment = null;
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            if (index <= url.length() - 1) {
                segment = url.substring(index + 1);
            }
        }
        return segment;
    }

}
