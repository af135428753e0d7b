// Stand-in for the Agoo push SDK's org.android.agoo.proc.Base64 (the vendor SDK is not served by any registry).
package org.android.agoo.proc;

public class Base64 {

    private Base64() {
    }

    /** The bytes that the Base64 text (given as bytes) stands for. */
    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
