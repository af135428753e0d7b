/*
 * Runs location tracking around a booked order. start reads an order time from the record DAO and,
 * only when it is positive, starts a private mixed-mode location client and three Timers that run
 * a RideTimeoutCheckTask, a ForegroundCheckTask and a WindControlLocationUploadTask. The client
 * callback only records the latest coordinate, and the tasks reach this singleton's state through
 * the static accessors. stop cancels all timers, releases the client and sends a command to the
 * core service. start and stop are synchronized on the instance.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;

import java.text.SimpleDateFormat;
import java.util.Timer;

import unnamed.ForegroundCheckTask;
import unnamed.RideTimeoutCheckTask;
import unnamed.WindControlLocationUploadTask;

/**
 * 基于TCP的位置变化事务管理类
 */
public class TCPLocationTransactionManager implements KDLocationCallback {

    private static final String TAG = "TCPLocationTransactionManager";

    // 检测用车成功订单信息周期ms
    private static final long ORDER_CHECK_INTERVAL_MS = 15 * 60 * 1000;
    // 定位时间超时 ms
    private static final long LOCATION_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * Created on first use by getInstance under the class lock and never cleared.
     */
    private static TCPLocationTransactionManager instance;

    private KDLatLng lastLatLng;
    /**
     * Set through setLastTimeMark and reset to 0 whenever the timeout timer is cancelled.
     */
    private long lastTimeMark;
    private long firstOrderTime;
    private Timer locationTimer;
    private Timer timeoutTimer;
    private Timer uploadTimer;
    private KDLocationClient locationClient;

    /**
     * These static accessors let the task classes reach this instance's private fields.
     */
    public static Timer getLocationTimer(TCPLocationTransactionManager instance) {
        return instance.locationTimer;
    }

    public static long getFirstOrderTime(TCPLocationTransactionManager instance) {
        return instance.firstOrderTime;
    }

    public static void setLastTimeMark(TCPLocationTransactionManager instance, long timeMark) {
        instance.lastTimeMark = timeMark;
    }

    public static long getLastTimeMark(TCPLocationTransactionManager instance) {
        return instance.lastTimeMark;
    }

    public static KDLatLng getLastLatLng(TCPLocationTransactionManager instance) {
        return instance.lastLatLng;
    }

    private TCPLocationTransactionManager() {
    }

    public static synchronized TCPLocationTransactionManager getInstance() {
        if (instance == null) {
            instance = new TCPLocationTransactionManager();
        }
        return instance;
    }

    public synchronized void start() {
        long orderTime = queryFirstOrderTime();
        // A result of 0 means no order was found, and start then leaves any running timers and
        // client untouched.
        if (orderTime > 0) {
            this.firstOrderTime = orderTime;

            // The client is created once and reused across restarts for as long as it has not been
            // released.
            if (locationClient == null) {
                KDLocationInitParams params = new KDLocationInitParams(KDLocationMode.GPS_NETWORK_MIXED);
                locationClient = KDLocationClient.create(App.getInstance(), params);
                locationClient.setCallback(this);
            }
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            // Each timer is cancelled before it is recreated, so calling start again replaces the
            // schedules instead of stacking them, and all three first run at once with delay 0.
            cancelLocationTimer();
            locationTimer = new Timer();
            // 每分钟执行一次
            locationTimer.schedule(new RideTimeoutCheckTask(this), 0, 60 * 1000);
            // This also sets lastTimeMark back to 0 on every start.
            resetTimeoutTimer();
            timeoutTimer = new Timer();
            // 每15秒执行一次
            timeoutTimer.schedule(new ForegroundCheckTask(this), 0, 15 * 1000);
            cancelUploadTimer();
            // 上传周期（秒）由配置决定，为0时使用默认的6秒
            int v = App.getInstance().getClientConfigManager().getLocationUploadIntervalSeconds();
            PLog.info(TAG, "\u4e0a\u4f20\u65f6\u95f4\u95f4\u9694\uff08\u79d2\uff09-> " + v);
            // Example: a configured 10 gives 10000 ms, and 0 falls back to 6000 ms.
            long uploadInteval = 6000;
            if (v != 0) {
                uploadInteval = v * 1000;
            }
            uploadTimer = new Timer();
            uploadTimer.schedule(new WindControlLocationUploadTask(this), 0, uploadInteval);
        }
    }

    public synchronized void stop() {
        cancelLocationTimer();
        resetTimeoutTimer();
        releaseLocationClient();
        cancelUploadTimer();

        App.getInstance().getCoreServiceManager().sendCommand(80000); // heartbeat back to 80 s, as the chat session manager sends it
    }

    private synchronized void cancelUploadTimer() {
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
    }

    public static void stopLocationTimer(TCPLocationTransactionManager instance) {
        instance.cancelLocationTimer();
    }

    private synchronized void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    private synchronized void resetTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Zeroing the mark here ties its lifetime to the timeout timer's.
        lastTimeMark = 0;
    }

    public static void disposeClient(TCPLocationTransactionManager instance) {
        instance.releaseLocationClient();
    }

    private synchronized void releaseLocationClient() {
        // The client is stopped and dropped only while it is started, so a client that exists but
        // is stopped is kept and reused by start.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * 查询第一个有效订单的用车时间
     */
    private long queryFirstOrderTime() {
        // The DAO result is treated as epoch milliseconds, with 0 taken to mean none found, and it
        // is formatted only for the log.
        long timeMillis = DAOFactory.getRecordDao().findNearbyOrderStime();
        PLog.info(TAG, "\u7b2c\u4e00\u4e2a\u6709\u6548\u8ba2\u5355\u7684\u7528\u8f66\u65f6\u95f4 = "
                + (timeMillis == 0 ? "\u672a\u67e5\u8be2\u5230" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeMillis)));
        return timeMillis;
    }

    @Override
    public void onKDLocationStart() {
    }

    @Override
    public void onKDLocationChanged(AMapLocation amapLocation) {
        // Runs on the client's callback thread and only replaces the stored coordinate, which
        // other code reads through getLastLatLng.
        lastLatLng = new KDLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
    }

    @Override
    public void onKDLocationStop() {
    }

}
