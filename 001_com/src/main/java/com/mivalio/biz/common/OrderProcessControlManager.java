/*
 * Holds the order process entrance, which may only be 1, 2 or 3, in a static field backed by
 * shared preferences. Setting a value validates it, caches it and saves it. Getting a value
 * prefers the cached one and otherwise reads the saved one. Both paths throw
 * IllegalArgumentException for any other value, and both methods lock the class.
 */
package com.mivalio.biz.common;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.log.PLog;

/**
 * 控制订单流程入口
 */
public class OrderProcessControlManager {

    /**
     * -1 means nothing has been set since this process started; it is never a valid entrance.
     */
    private static int currentProcess = -1;

    /**
     * 设置订单流程入口
     */
    public static synchronized void setProcessEntrance(int process) {
        PLog.logDebug("com_selnoren_taxi_passenger", "OrderProcessControlManager -> setProcessEntrance process = " + process);
        if (isValidProcess(process)) {
            currentProcess = process;
            KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            preferenceManager.getKDPreferenceTaxi().setOrderProcess(process);
        } else {
            throw new IllegalArgumentException("Unknow Process Value When Set! Process = " + process);
        }
    }

    /**
     * 获取当前订单流程入口
     */
    public static synchronized int getProcessEntrance() {
        int process;
        if (currentProcess != -1) {
            process = currentProcess;
        } else {
            // 包括 app 退出后重进
            KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            // The saved value is not copied into currentProcess, so each get reads preferences
            // until setProcessEntrance runs; an invalid saved value throws rather than falling
            // back.
            process = preferenceManager.getKDPreferenceTaxi().getOrderProcess();
            if (!isValidProcess(process)) {
                throw new IllegalArgumentException("Unknow Process Value When Get! Process = " + process);
            }
        }
        PLog.logDebug("com_selnoren_taxi_passenger", "OrderProcessControlManager -> getProcessEntrance process = " + process);
        return process;
    }

    private static boolean isValidProcess(int process) {
        return process == 1
                || process == 2
                || process == 3;
    }

}
