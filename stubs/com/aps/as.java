// Stand-in for the location collector's GPS status and NMEA listener: passes each NMEA sentence to
// the collector's handler (message 1) and keeps the last one and the satellite count.
package com.aps;

import android.location.GpsStatus;

public class as implements GpsStatus.Listener, GpsStatus.NmeaListener {
    private final y owner;
    private String lastSentence;
    private int satellites;

    public as(y owner) {
        this.owner = owner;
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        if (y.a(owner) != null) {
            y.a(owner).obtainMessage(1, nmea).sendToTarget();
        }
    }

    /** Takes an NMEA sentence; a $GPGSV sentence gives the satellites in view. */
    public void a(String sentence) {
        lastSentence = sentence;
        if (sentence != null && sentence.startsWith("$GPGSV")) {
            String[] fields = sentence.split(",");
            if (fields.length > 3 && fields[3].matches("\\d+")) {
                satellites = Integer.parseInt(fields[3]);
            }
        }
    }
}
