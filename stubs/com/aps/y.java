// Stand-in for the location collector: keeps its looper, handler, location manager, GPS and NMEA
// listeners, the last GPS fix and its times, the fix cache, and the speed thresholds and intervals
// that the GPS listener reads.
package com.aps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import unnamed.GpsLocationListener;

public class y {

    /** Accepts a fix when the last one is older than the cache time. */
    public static final class Cache {
        private long last;

        public boolean a() {
            long now = System.currentTimeMillis();
            if (now - last >= 1000) {
                last = now;
                return true;
            }
            return false;
        }
    }

    private final LocationManager manager;
    private final LocationListener listener;
    private final Cache cache = new Cache();
    private Looper looper;
    private Handler handler;
    private as status;
    private long gpsTime;
    private Location location;
    private boolean indoorCollect;
    private String message;

    public y(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener = new GpsLocationListener(this);
    }

    /** Speed (m/s) above which the fast interval applies. */
    public static float g() {
        return 10f;
    }

    /** Interval (s) at high speed. */
    public static int h() {
        return 2;
    }

    /** Speed (m/s) above which the middle interval applies. */
    public static float i() {
        return 3f;
    }

    /** Interval (s) at middle speed. */
    public static int j() {
        return 5;
    }

    /** Interval (s) at low speed. */
    public static int k() {
        return 10;
    }

    /** Least distance (m) between passive updates. */
    public static float l() {
        return 0f;
    }

    public static Handler a(y m) {
        return m.handler;
    }

    public static void a(y m, Handler handler) {
        m.handler = handler;
    }

    public static void a(y m, Looper looper) {
        m.looper = looper;
    }

    public static void a(y m, as status) {
        m.status = status;
    }

    public static as d(y m) {
        return m.status;
    }

    public static LocationManager e(y m) {
        return m.manager;
    }

    public static LocationListener f(y m) {
        return m.listener;
    }

    public static Cache b(y m) {
        return m.cache;
    }

    public static void a(y m, long gpsTime) {
        m.gpsTime = gpsTime;
    }

    public static void a(y m, Location location) {
        m.location = location;
    }

    /** Whether fixes are being collected indoors (then only a message is kept). */
    public static boolean c(y m) {
        return m.indoorCollect;
    }

    public static void a(y m, Location location, int satellites, long gpsTime) {
        m.location = location;
        m.gpsTime = gpsTime;
    }

    public static void a(y m, String message) {
        m.message = message;
    }
}
