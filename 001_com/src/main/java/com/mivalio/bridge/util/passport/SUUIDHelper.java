/*
 * Makes a fresh ID on each call: the MD5 of the system properties, the current time and a random
 * UUID, followed by "_" and the channel ID.
 */
package com.mivalio.bridge.util.passport;

import com.mivalio.bridge.util.MD5Util;

import java.util.UUID;

public class SUUIDHelper {
    public static String getDiDiSUUID() {
        final StringBuilder sb = new StringBuilder();
        sb.append(System.getProperties().toString());
        sb.append(System.currentTimeMillis());
        
        final String md5Str = MD5Util.md5(sb.toString() + UUID.randomUUID());
        
        return md5Str + "_" + MarketChannelHelper.getChannelID();
    }
}
