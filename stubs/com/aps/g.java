// Stand-in for the location collector's log manager: keeps log lines and how many wait, and empties
// them when flushed.
package com.aps;

import java.util.ArrayList;
import java.util.List;

public class g {
    private final List<String> lines = new ArrayList<String>();
    private final List<String> written = new ArrayList<String>();
    private int pending;

    public static List<String> a(g m) {
        return m.lines;
    }

    /** Moves the waiting lines to the written ones. */
    public static void b(g m) {
        m.written.addAll(m.lines);
        m.pending += m.lines.size();
        m.lines.clear();
    }

    /** Whether lines were written since the last reset. */
    public static boolean c(g m) {
        return m.pending > 0;
    }

    public static void d(g m) {
        m.written.clear();
    }

    public static void a(g m, int pending) {
        m.pending = pending;
    }
}
