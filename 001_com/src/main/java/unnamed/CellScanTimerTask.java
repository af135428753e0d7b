/*
 * On every timer tick, hands the owner and the interval fixed at construction to a.c, doing no
 * other work.
 */
package unnamed;

import com.aps.a;

import java.util.TimerTask;

public class CellScanTimerTask extends TimerTask {

    final a owner;
    final int interval;

    public CellScanTimerTask(a owner, int interval) {
        this.owner = owner;
        this.interval = interval;
    }

    @Override
    public void run() {
        a.c(this.owner, this.interval);
    }
}
