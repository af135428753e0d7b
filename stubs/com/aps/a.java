// Stand-in for the location collector's cell manager: keeps the current cell, its time, the phone
// type, the signal strength, the cells seen and the scan interval, as its listeners set them.
package com.aps;

import android.telephony.CellLocation;

import java.util.ArrayList;
import java.util.List;

public class a {
    private boolean paused;
    private CellLocation cell;
    private long cellTime;
    private int phoneType;
    private int signal = -113;
    private final List<CellLocation> cells = new ArrayList<CellLocation>();
    private int scanInterval;

    public a(int phoneType) {
        this.phoneType = phoneType;
    }

    /** Whether cell updates are ignored. */
    public static boolean a(a m) {
        return m.paused;
    }

    public static void a(a m, CellLocation cell) {
        m.cell = cell;
        m.cells.add(cell);
    }

    public static void a(a m, long time) {
        m.cellTime = time;
    }

    /** Phone type: 1 GSM, 2 CDMA. */
    public static int b(a m) {
        return m.phoneType;
    }

    public static void a(a m, int dbm) {
        m.signal = dbm;
    }

    public static void b(a m, int dbm) {
        m.signal = dbm;
    }

    public static List<CellLocation> c(a m) {
        return m.cells;
    }

    public static void c(a m, int interval) {
        m.scanInterval = interval;
    }
}
