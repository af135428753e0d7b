package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnoren.taxi.passenger.manager.PhoneCallTracker;

/**
 * Creates a Handler whose messages are processed on the Looper passed in, rather than the creating
 * thread's, and keeps the PhoneCallTracker it was built for.
 */
public class PhoneCallTrackerHandler extends Handler {
    final PhoneCallTracker tracker;

    public PhoneCallTrackerHandler(PhoneCallTracker phonecalltracker, Looper looper) {
        super(looper);
        tracker = phonecalltracker;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
