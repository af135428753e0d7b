/*
 * Timer task that calls startScan on the object returned by ai.c(owner.a) whenever that object is
 * non-null.
 */
package unnamed;

import com.aps.ai;
import com.aps.am;

import java.util.TimerTask;

public final class WifiScanTask extends TimerTask {

    private am owner;

    public WifiScanTask(am owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Exceptions are swallowed because an exception escaping a TimerTask ends its Timer's
        // thread.
        try {
            if(ai.c(this.owner.a) != null) {
                ai.c(this.owner.a).startScan();
            }
        } catch (Exception e) {
        }

    }
}
