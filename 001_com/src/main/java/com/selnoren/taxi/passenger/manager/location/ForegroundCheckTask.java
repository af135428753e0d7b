/*
 * Periodic TimerTask that keeps the TCPLocationTransactionManager's location work running only
 * while the app is in the foreground or has been in the background for under five minutes. It
 * writes the manager's backgroundStartTime directly: zero means foreground, and otherwise it holds
 * the time backgrounding was first seen. On a return to the foreground with no poll timer, it
 * restarts the location transaction.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;

import java.util.TimerTask;

class ForegroundCheckTask extends TimerTask {

    final TCPLocationTransactionManager manager;

    ForegroundCheckTask(TCPLocationTransactionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // 是否在前台
        boolean isForeground = Utils.isAppForeground();
        PLog.debug("TCPLocationTransactionManager", "过15秒检测程序是否在前台? -> " + isForeground);

        if (isForeground) {
            // 在前台
            manager.backgroundStartTime = 0L;

            if (manager.pollTimer == null) {
                PLog.debug("TCPLocationTransactionManager", "原先在后台已经超过5分钟，需要重新开启定位和Timer ");

                manager.startLocationTransaction();
            }
        } else {
            // 在后台只能运行5分钟，否则自动关闭
            if (manager.backgroundStartTime == 0L) {
                // Set only on the first background check, so later runs measure the whole stretch
                // spent in the background.
                manager.backgroundStartTime = TimeUtils.getCurrentTimeMillis();
            }

            // 检测是否超过5分钟
            long now = TimeUtils.getCurrentTimeMillis();
            PLog.debug("TCPLocationTransactionManager", "程序在后台的时长是(秒) -> " + ((now - manager.backgroundStartTime) / 1000L));
            // 300000 ms is five minutes; for example, backgroundStartTime 1000 and now 301000 give
            // 300000, which triggers the stop.
            if (now - manager.backgroundStartTime >= 300000L) {
                PLog.debug("TCPLocationTransactionManager", "程序在后台的时长超过5分钟，关闭定位和Timer");

                manager.stopLocation();
                manager.stopPollTimer();
            }
        }
    }
}
