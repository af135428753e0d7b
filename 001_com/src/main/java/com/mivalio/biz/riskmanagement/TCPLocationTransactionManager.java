/*
 * Uploads the passenger's position while a matching taxi order is close to its booked time, using
 * three Timers that share this singleton's fields. start() looks up a qualifying order in the
 * local database and returns false if none exists; otherwise it starts a location client whose
 * callback keeps lastLatLng current, a one-minute poll that calls stop() 15 minutes after the
 * order time, a 15-second foreground check and an upload timer. After 5 minutes in the background
 * the foreground check halts locating and uploads, keeps itself running, and calls start() again
 * when the app returns. stop() cancels everything and sets the heartbeat interval.
 */
package com.mivalio.biz.riskmanagement;

import com.amap.api.location.AMapLocation;
import com.mivalio.biz.taxi.common.TaxiClientConfigManager;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateCodes;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.CoreServiceManager;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 风控: 存在有效订单时，在用车时间后15分钟内定时上传乘客坐标（上传间隔通过配置项获取）默认是6秒
 * 如果程序退到后台超过五分钟，停止定位和发送坐标
 * <p>
 * 有效订单: 1. 评价类型不属于未上车 2. 不为空的 司机id 3. 上车时间等于空 或者 等于0
 */
public class TCPLocationTransactionManager implements KDLocationCallback {

    private static TCPLocationTransactionManager instance;

    // 第一个有效订单的用车时间
    private long firstOrderCallTime;

    // 第一次退到后台的时间
    private long backgroundSinceTime;

    // 实时坐标上传Timer
    private Timer uploadTimer;

    // 轮询前台/后台Timer -> 每15秒
    private Timer foregroundCheckTimer;

    // 用于计算用车时间差值 的轮询Timer
    private Timer orderPollTimer;

    private TCPLocationTransactionManager() {
    }

    /**
     * Static synchronized, so it guards creation only; start and stop lock the instance instead.
     */
    public synchronized static TCPLocationTransactionManager getInstence() {
        if (instance == null) {
            instance = new TCPLocationTransactionManager();
        }
        return instance;
    }

    // ------------------------ 开启 -------------------------

    public synchronized boolean start() {
        // step -> 查找是否有有效单存在
        long firstOrderBarginTime = getFirstEffectiveOrderCallTime();
        // 0 means not logged in or no qualifying order; the method then returns before touching
        // any timer, leaving running ones as they are.
        if (firstOrderBarginTime > 0) {
            this.firstOrderCallTime = firstOrderBarginTime;
        } else {
            return false;
        }

        // step2 -> 初始化定位客户端
        if (locationClient == null) {
            // The client is reused across restarts unless stopLocation has cleared it.
            KDLocationInitParams params = new KDLocationInitParams(
                    KDLocationMode.GPS_NETWORK_MIXED);
            locationClient = KDLocationClient.newInstance(App.getApp(), params);
            locationClient.setKDLocationCallback(this);
        }

        // step3 -> 开启定位
        if (!locationClient.isLocationExecting()) {
            locationClient.startLocate();
        }

        // step4 -> 开启OrderPollTimer 用于查看用车时间是否结束
        cancelOrderPollTimer();
        // Each Timer has its own thread, and cancelling the old one first means repeated start()
        // calls never leave two polls running.
        orderPollTimer = new Timer();
        orderPollTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 当前时间
                long now = TimeUtils.getNowGmt8Millis();
                // 需要终止时间 -> 用车后的15分钟
                long needStopTime = firstOrderCallTime + 15 * 60 * 1000;
                // 剩余毫秒
                long leftMillis = needStopTime - now;
                PLog.logInfo("com_selnoren_taxi_passenger", "一分钟轮询" + "  剩余秒数  ->  " + leftMillis / 1000);
                // Example: order time T and now T+14 min gives leftMillis 60000, logged as 60; the
                // next tick finds leftMillis <= 0. stop() then cancels this timer from inside its
                // own task, which Timer permits, making this run its last.
                if (leftMillis <= 0) {
                    PLog.logInfo("com_selnoren_taxi_passenger",
                            "已经过了用车时间后15分钟，关闭定位和Timer");
                    // 已经超过需要结束的时间点 停止
                    stop();
                }

            }
        }, 0, 60 * 1000);

        // step5 -> 开启轮询当前程序在前台还是后台的Timer -> 后台超过5分钟则停止定位和上传坐标
        cancelForegroundTimer();
        foregroundCheckTimer = new Timer();
        foregroundCheckTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // 是前台
                boolean foreground = Utils.isAppOnForeground();
                PLog.logInfo("com_selnoren_taxi_passenger", "过15秒检测程序是否在前台? -> " + foreground);
                if (foreground) {
                    // 回到前台，重置后台计时
                    backgroundSinceTime = 0;
                    // 之前因在后台超过5分钟已停止，需要重新开启
                    if (orderPollTimer == null) {
                        PLog.logInfo("com_selnoren_taxi_passenger",
                                "原先在后台已经超过5分钟，需要重新开启定位和Timer ");
                        // start() also cancels and replaces this foreground timer, so this run is
                        // the old timer's last; if no order qualifies any more, stop() tears
                        // everything down.
                        boolean result = start();
                        if (!result) {
                            stop();
                        }
                    }
                } else {
                    // 如果时间为零，则当前时间为退入后台的时间
                    if (backgroundSinceTime == 0) {
                        // Example: the first background tick at B records B, and the tick at
                        // B+300000 has a delta of 300000 and triggers the halt, up to 15 s after
                        // the app actually left the foreground.
                        backgroundSinceTime = TimeUtils.getNowGmt8Millis();
                    }
                    // 程序在后台的时间
                    long backgroundDelt = TimeUtils.getNowGmt8Millis() - backgroundSinceTime;
                    PLog.logInfo("com_selnoren_taxi_passenger", "程序在后台的时长是(秒) -> " + backgroundDelt / 1000);
                    // The foreground timer itself keeps running so it can notice the return, and
                    // the heartbeat is not changed here, unlike in stop().
                    if (backgroundDelt >= 5 * 60 * 1000) {
                        PLog.logInfo("com_selnoren_taxi_passenger", "程序在后台的时长超过5分钟");
                        // 停止定位
                        stopLocation();
                        // Clearing the position stops a later upload timer from sending a fix that
                        // is more than 5 minutes old.
                        lastLatLng = null;
                        // 停止Timer
                        cancelOrderPollTimer();
                        // 停止上传坐标
                        cancelUploadTimer();
                    }
                }
            }
        }, 0, 15 * 1000);

        // step6 -> 定时上传位置信息
        cancelUploadTimer();

        int coorUplnter = TaxiClientConfigManager.getInstance()
                .getCoorUploadInterval();
        PLog.logInfo("com_selnoren_taxi_passenger", "上传时间间隔（秒）-> " + coorUplnter);
        // A configured interval of 0 falls back to 6 s; for example a value of 10 gives 10000 ms.
        long period = coorUplnter == 0 ? 1000 * 6 : coorUplnter * 1000;

        uploadTimer = new Timer();
        uploadTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer starts at delay 0, so the first runs usually find no fix yet and send
                // nothing.
                if (lastLatLng != null) {
                    PLog.logInfo("com_selnoren_taxi_passenger", "上传乘客位置(用车前后15分钟)->" + "   经纬度 = "
                            + lastLatLng);
                    CoreServiceManager coreService = (CoreServiceManager) BridgeFactory
                            .get("com.selnoren.taxi.passenger.CORE_SERVICE");
                    coreService.sendLocationAsync(lastLatLng);
                }
            }
        }, 0, period);

        return true;
    }

    // ---------------------- 停止 -----------------

    public synchronized void stop() {

        // step1 -> 取消轮询Timer
        cancelOrderPollTimer();
        // step2 -> 取消前后台轮询Timer
        cancelForegroundTimer();
        // step3 -> 停止定位
        stopLocation();
        // step4 -> 取消定时上传坐标Timer
        cancelUploadTimer();

        // Step5 -> 恢复TCP的心跳间隔为180秒
        CoreServiceManager service = (CoreServiceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.CORE_SERVICE");
        // 180000 ms, set on every stop(), including when the background check had already halted
        // locating and uploads.
        service.setHeartbeatInterval(3 * 60 * 1000);

    }

    // --------------------- 取消定时上传坐标Timer -------------------

    private synchronized void cancelUploadTimer() {
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
    }

    // ------------------- 取消用车时间轮询Timer ----------------------

    private synchronized void cancelOrderPollTimer() {
        if (orderPollTimer != null) {
            orderPollTimer.cancel();
            orderPollTimer = null;
        }
    }

    // ------------------- 取消定时查看前台/后台的Timer ----------------------

    private synchronized void cancelForegroundTimer() {
        if (foregroundCheckTimer != null) {
            foregroundCheckTimer.cancel();
            foregroundCheckTimer = null;
        }
        // Resetting here makes a restarted foreground check measure background time from scratch.
        backgroundSinceTime = 0;
    }

    // ---------------------- 定位 --------------------------

    private KDLocationClient locationClient;
    private KDLatLng lastLatLng;

    /**
     * An executing client is stopped and dropped, so the next start() builds a fresh one; a client
     * that is not executing is kept and reused.
     */
    private synchronized void stopLocation() {
        if (locationClient != null && locationClient.isLocationExecting()) {
            locationClient.stopLocate();
            locationClient = null;
        }
    }

    // ------------- 查询是否有有效单存在 -------------------

    private long getFirstEffectiveOrderCallTime() {
        long resultTime = 0;
        // step1 -> 判断当前用户是否登录登录
        UserSession session = (UserSession) BridgeFactory
                .get("com.selnoren.taxi.passenger.USER_SESSION");
        if (!session.isLogin()) {
            return resultTime;
        }

        // Step2 -> 从TaxiOrder表中查询用车时间在前后15分钟内
        // 是否存在符合 有效订单 的订单
        SqliteManager dataBase = (SqliteManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.DATABASE");
        TaxiOrderDao orderDao = dataBase.getDaoSession().getTaxiOrderDao();

        StringBuilder querySql = new StringBuilder();

        querySql.append("where ");

        querySql.append(TaxiOrderDao.Properties.UserId.columnName).append(" = ? ");

        querySql.append(" and ").append(TaxiOrderDao.Properties.OrderType.columnName)
                .append(" = ? ");

        // A NULL DriverId also fails <> '' under SQL comparison rules, so only orders with a
        // non-empty driver id match.
        querySql.append(" and ").append(TaxiOrderDao.Properties.DriverId.columnName)
                .append(" <> '' ");

        querySql.append(" and ").append(TaxiOrderDao.Properties.BarginTime.columnName)
                .append(" > ? ");

        querySql.append(" and ").append(TaxiOrderDao.Properties.BarginTime.columnName)
                .append(" < ? ");

        // 15分钟前 -> 15分钟后
        long timesNow = TimeUtils.getNowGmt8Millis();

        // Bound in order: the user's pid, order type "0", then the window bounds. With now = N the
        // window is N-900000 < BarginTime < N+900000, both ends exclusive.
        List<TaxiOrder> orders = orderDao.queryRaw(querySql.toString(), session
                        .getUser().getPid(), String.valueOf(0),
                String.valueOf(timesNow - 15 * 60 * 1000),
                String.valueOf(timesNow + 15 * 60 * 1000));

        PLog.logInfo("com_selnoren_taxi_passenger",
                "符合条件的订单数量(包含了取消的订单) "
                        + (orders == null ? 0 : orders.size()));

        if (orders != null && !orders.isEmpty()) {
            // Scans from the last returned row backwards; the query has no ORDER BY, so which
            // match wins depends on the row order the database returns.
            for (int i = orders.size() - 1; i >= 0; --i) {
                TaxiOrder order = orders.get(i);
                boolean isPassengerCancelCode = false;
                TaxiOrderComment orderComment = order.getTaxiOrderComment();
                // An order without a comment is never treated as an un-aboard code.
                if (orderComment != null) {
                    isPassengerCancelCode = TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard
                            .isUnAboardCode(orderComment.getCommentType());
                }

                // A null aboard time counts as 0, so such orders can still qualify.
                long aboardTime = order.getAboardTime() == null ? 0
                        : order.getAboardTime();
                if (!isPassengerCancelCode && aboardTime == 0) {
                    resultTime = order.getBarginTime();
                    break;
                }
            }

        }

        PLog.logInfo(
                "com_selnoren_taxi_passenger",
                "第一个有效订单的用车时间 = "
                        + (resultTime == 0 ? "未查询到" : new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").format(resultTime)));

        return resultTime;
    }

    @Override
    public void onKDLocationStart() {

    }

    @Override
    public void onKDLocationChanged(AMapLocation location) {

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Each fix replaces the previous one, and the upload and foreground timers read or clear
        // this field from their own threads.
        lastLatLng = new KDLatLng(latitude, longitude);

    }

    @Override
    public void onKDLocationStop() {

    }

}
