// Stand-in for the Agoo push SDK's org.android.agoo.util.Base64 (the vendor SDK is not served by any registry).
package org.android.agoo.util;

public class Base64 {

    private Base64() {
    }

    /** Base64 text of the bytes, on one line. */
    public static String a(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
