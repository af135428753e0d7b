/*
 * Passes each NMEA sentence's timestamp and then its text to the ai owner, discarding any
 * exception from either call.
 */
package unnamed;

import android.location.GpsStatus;

import com.aps.ai;

public final class NmeaMessageListener implements GpsStatus.NmeaListener {

    private ai owner;

    private NmeaMessageListener(ai owner) {
        this.owner = owner;
    }

    @Override
    public final void onNmeaReceived(long timestamp, String nmea) {
        try {
            ai.c(this.owner, timestamp);
            ai.a(this.owner, nmea);
        } catch (Exception e) {
        }

    }

    /**
     * Package-visible path to the private constructor; the byte is ignored.
     */
    NmeaMessageListener(ai owner, byte unused) {
        this(owner);
    }
}
