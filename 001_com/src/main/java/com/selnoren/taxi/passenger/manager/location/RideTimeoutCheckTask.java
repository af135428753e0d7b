/*
 * TimerTask that stops the whole location manager once fifteen minutes have passed since the first
 * order time it reads from the manager.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.TimerTask;

class RideTimeoutCheckTask extends TimerTask {

    final TCPLocationTransactionManager manager;

    RideTimeoutCheckTask(TCPLocationTransactionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // 检测是否过了用车时间＋15分钟
        long now = TimeUtils.getCurrentTimeMillis();
        // 900000 ms is 15 minutes; for example, order time T and now T+900000 give residueMS 0,
        // which triggers the stop.
        long residueMS = TCPLocationTransactionManager.getFirstOrderTime(manager) + 900000L - now;

        PLog.debug("TCPLocationTransactionManager", "一分钟轮询  剩余秒数  ->  " + (residueMS / 1000L));

        if (residueMS <= 0) {
            PLog.debug("TCPLocationTransactionManager", "已经过了用车时间后15分钟，关闭定位和Timer");

            manager.stop();
        }
    }

}
