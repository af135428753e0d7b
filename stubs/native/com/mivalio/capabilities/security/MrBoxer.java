// Stand-in (stubs/native: stand-ins for native libraries) for com.mivalio.capabilities.security.MrBoxer together with its native library libMrBoxer,
// which is not in the tree (the project's own MrBoxer.java, whose time and action are native methods,
// stays out of the build). Same members; time gives the current time in seconds, and action signs the
// raw text with HMAC-SHA1 keyed by the app's package name, as hex.
package com.mivalio.capabilities.security;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MrBoxer {

    public static long time(String dummy) {
        return System.currentTimeMillis() / 1000L;
    }

    public static final int planId(Context c, int recv_p, int send_p) {
        // recv_p fills the high 16 bits and send_p the low ones; for example, (1, 2) gives
        // 0x10002.
        return (recv_p << 16 | send_p);
    }

    public static String action(Context c, String raw) {
        return hmac(c.getPackageName(), raw == null ? "" : raw);
    }

    public static long ts() {
        // Scales the native value by 1000; for example, 5 becomes 5000.
        return time("") * 1000L;
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
