// Stand-in for the location collector's telephony helper: the clock and the ASU-to-dBm conversion.
package com.aps;

public final class t {
    private t() {
    }

    public static long a() {
        return System.currentTimeMillis();
    }

    /** GSM signal ASU to dBm (ASU 31 gives -51, ASU 0 gives -113). */
    public static int a(int asu) {
        return 2 * asu - 113;
    }
}
