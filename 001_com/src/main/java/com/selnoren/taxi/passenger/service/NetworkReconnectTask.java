/*
 * Runnable that logs a network-connected message, then asks the given CoreService's connection to
 * reconnect; it holds only that service.
 */
package com.selnoren.taxi.passenger.service;

import com.normelor.platform.PLog;

class NetworkReconnectTask implements Runnable {

    final CoreService receiver;

    NetworkReconnectTask(CoreService receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        PLog.info("com_selnoren_taxi", "Network connected");
        receiver.connection.reconnect();
    }
}
