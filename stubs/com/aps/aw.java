// Stand-in for the location collector's scan timing: the scan interval and cache time that the GPS
// listener sets from the speed.
package com.aps;

public final class aw {
    private static int interval;
    private static int cacheTime;

    private aw() {
    }

    public static void a(int value) {
        interval = value;
    }

    public static void b(int value) {
        cacheTime = value;
    }
}
