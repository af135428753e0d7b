// Stand-in for the Agoo push SDK's org.android.agoo.util.EncryptUtil (the vendor SDK is not served by any registry).
package org.android.agoo.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    private EncryptUtil() {
    }

    /** The HMAC-SHA1 of data under key, as lower-case hex; null if it cannot be computed. */
    public static String a(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
