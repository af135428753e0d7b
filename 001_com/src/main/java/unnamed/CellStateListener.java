/*
 * Feeds telephony events into the a instance it was built with, using -113 as the fallback signal
 * value when the phone type is neither GSM nor CDMA. Every handler catches Throwable and only
 * prints it, so no error leaves a callback.
 */
package unnamed;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.aps.a;
import com.aps.t;

public class CellStateListener extends PhoneStateListener {

    final a cellManager;

    public CellStateListener(a cellManager) {
        this.cellManager = cellManager;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        try {
            // Null locations are skipped, as is any call while a.a(cellManager) returns true.
            if(location != null && !a.a(this.cellManager)) {
                a.a(this.cellManager, location);
                a.a(this.cellManager, t.a());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        try {
            // Stays -113 for phone types other than GSM and CDMA, since neither case then runs.
            int dbm = -113;
            switch(a.b(this.cellManager)) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    dbm = t.a(asu);
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    // With the legacy integer callback, both phone types convert the raw value
                    // through t.a.
                    dbm = t.a(asu);
            }

            a.a(this.cellManager, dbm);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
            int dbm = -113;
            switch(a.b(this.cellManager)) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    dbm = t.a(signalStrength.getGsmSignalStrength());
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    // CDMA already reports dBm here, so only the GSM reading goes through t.a.
                    dbm = signalStrength.getCdmaDbm();
            }

            a.a(this.cellManager, dbm);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        try {
            switch(serviceState.getState()) {
                case ServiceState.STATE_OUT_OF_SERVICE:
                    // Only the out-of-service state clears the collection and resets the value to
                    // -113; other states fall to an empty default.
                    a.c(this.cellManager).clear();
                    a.b(this.cellManager, -113);
                default:
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
