/*
 * Forwards telephony callbacks into the ai owner through its static helpers: location changes with
 * a timestamp, in-service status with two parsed integers, and signal readings. Each handler runs
 * inside a try that discards any exception, and because the superclass call is the last statement
 * there, a failure also skips that call.
 */
package unnamed;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import com.aps.ai;

public final class CellPhoneStateListener extends PhoneStateListener {

    private ai owner;

    private CellPhoneStateListener(ai owner) {
        this.owner = owner;
    }

    @Override
    public final void onCellLocationChanged(CellLocation location) {
        try {
            // The time is read at callback arrival and handed over before the location.
            ai.b(this.owner, System.currentTimeMillis());
            ai.a(this.owner, location);
            super.onCellLocationChanged(location);
        } catch (Exception e) {
        }

    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        try {
            if(serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                ai.a(this.owner, true);
                String[] parts = ai.a(ai.f(this.owner));
                // Parsing needs at least two numeric entries; fewer entries or non-numeric text
                // throws, which the catch swallows after the in-service flag has already been
                // passed.
                ai.a(this.owner, Integer.parseInt(parts[0]));
                ai.b(this.owner, Integer.parseInt(parts[1]));
            } else {
                ai.a(this.owner, false);
            }

            super.onServiceStateChanged(serviceState);
        } catch (Exception e) {
        }

    }

    /**
     * Package-visible route to the private constructor; the byte argument is ignored.
     */
    CellPhoneStateListener(ai owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
            if(ai.g(this.owner)) {
                ai.c(this.owner, signalStrength.getCdmaDbm());
            } else {
                ai.c(this.owner, signalStrength.getGsmSignalStrength());
                // 99 means unknown; otherwise convert the GSM ASU value to dBm
                if(ai.h(this.owner) == 99) {
                    ai.c(this.owner, -1);
                } else {
                    // For example, a value of 31 gives 2 * 31 - 113 = -51.
                    ai.c(this.owner, 2 * ai.h(this.owner) - 113);
                }
            }

            super.onSignalStrengthsChanged(signalStrength);
        } catch (Exception e) {
        }

    }
}
