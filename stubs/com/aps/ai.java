// Stand-in for the location collector's cell and Wi-Fi source: keeps the Wi-Fi manager, the
// telephony and NMEA listeners (registering them when asked), the cell, operator codes, signal and
// NMEA data that they report.
package com.aps;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Timer;

import unnamed.CellPhoneStateListener;
import unnamed.NmeaMessageListener;

public class ai {
    private final WifiManager wifi;
    private final TelephonyManager telephony;
    private final LocationManager location;
    private Looper looper;
    private Timer timer;
    private CellPhoneStateListener phoneListener;
    private NmeaMessageListener nmeaListener;
    private long cellTime;
    private CellLocation cell;
    private boolean inService;
    private int mcc;
    private int mnc;
    private int signal;
    private long nmeaTime;
    private String nmea;

    public ai(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static WifiManager c(ai m) {
        return m.wifi;
    }

    public static void b(ai m, long time) {
        m.cellTime = time;
    }

    public static void a(ai m, CellLocation cell) {
        m.cell = cell;
    }

    public static void a(ai m, boolean inService) {
        m.inService = inService;
    }

    /** The network operator "46000" as {"460", "00"}: country and network codes. */
    public static String[] a(String operator) {
        return operator == null || operator.length() < 4
                ? new String[]{"", ""} : new String[]{operator.substring(0, 3), operator.substring(3)};
    }

    public static String f(ai m) {
        return m.telephony == null ? null : m.telephony.getNetworkOperator();
    }

    public static void a(ai m, int mcc) {
        m.mcc = mcc;
    }

    public static void b(ai m, int mnc) {
        m.mnc = mnc;
    }

    /** Whether the phone is CDMA. */
    public static boolean g(ai m) {
        return m.telephony != null && m.telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    public static void c(ai m, int signal) {
        m.signal = signal;
    }

    public static int h(ai m) {
        return m.signal;
    }

    public static void c(ai m, long time) {
        m.nmeaTime = time;
    }

    public static void a(ai m, String nmea) {
        m.nmea = nmea;
    }

    public static void a(ai m, Looper looper) {
        m.looper = looper;
    }

    public static void a(ai m, Timer timer) {
        m.timer = timer;
    }

    public static void a(ai m, CellPhoneStateListener listener) {
        m.phoneListener = listener;
    }

    public static CellPhoneStateListener a(ai m) {
        return m.phoneListener;
    }

    /** Registers the listener for cell, service and signal changes. */
    public static void a(ai m, PhoneStateListener listener) {
        if (m.telephony != null) {
            m.telephony.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION
                    | PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public static void a(ai m, NmeaMessageListener listener) {
        m.nmeaListener = listener;
    }

    public static NmeaMessageListener b(ai m) {
        return m.nmeaListener;
    }

    /** Registers the NMEA listener. */
    public static void a(ai m, GpsStatus.NmeaListener listener) {
        m.location.addNmeaListener(listener);
    }
}
