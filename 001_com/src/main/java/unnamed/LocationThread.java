/*
 * Worker thread that gives the ai owner a looper: it prepares a Looper, hands it, a new Timer, and
 * fresh cell and NMEA listeners to the owner, then blocks in Looper.loop until that looper quits.
 */
package unnamed;

import android.location.GpsStatus;
import android.os.Looper;
import android.telephony.PhoneStateListener;

import com.aps.ai;

import java.util.Timer;

public final class LocationThread extends Thread {

    private ai owner;

    public LocationThread(ai owner, String threadname) {
        super(threadname);
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Looper.prepare();
            ai.a(this.owner, Looper.myLooper());
            ai.a(this.owner, new Timer());
            ai.a(this.owner, new CellPhoneStateListener(this.owner, (byte)0));
            ai.a(this.owner, (PhoneStateListener) ai.a(this.owner));
            ai.a(this.owner, new NmeaMessageListener(this.owner, (byte)0));

            // Wrapped on its own, so a failure with the NMEA listener still lets the loop start.
            try {
                ai.a(this.owner, (GpsStatus.NmeaListener) ai.b(this.owner));
            } catch (Exception e) {
            }

            Looper.loop();
        } catch (Exception e) {
        }

    }
}
