/*
 * Timer tick for the location upload action. Each run sends the action's last known location
 * through the core service manager when there is one. It stops the action once the time since the
 * last update reaches the action's delay.
 */
package unnamed;

import android.os.SystemClock;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.ristcontroller.LocationUploadAction;

import java.util.TimerTask;

/**
 * 上传风控位置的定时器
 */
public class LocationUploadTimerTask extends TimerTask {
    final LocationUploadAction action;

    public LocationUploadTimerTask(LocationUploadAction action) {

        super();
        this.action = action;
    }

    @Override
    public void run() {

        PLog.info("LocationUploadAction", "-------------------");
        if (LocationUploadAction.getLastLocation(action) != null) {
            PLog.info("LocationUploadAction", "上传风控位置(3.7)-> type=" + LocationUploadAction.getType(action) + "   经纬度 = " + LocationUploadAction.getLastLocation(action));
            App.getInstance().getCoreServiceManager().uploadLocation(LocationUploadAction.getLastLocation(action));
        }
        // For example, a last update at uptime 10000 ms with a delay of 60000 stops the action on
        // the first tick at or after 70000. The upload above still happens on that tick.
        if (SystemClock.uptimeMillis() - LocationUploadAction.getLastUpdateTime(action) >= LocationUploadAction.getDelay(action)) {
            action.stop();
        }
    }
}
