/*
 * Listens for the result of a request for how many drivers have accepted the order, and raises the
 * shared count on the manager only when the server reports more than before.
 */
package com.mivalio.biz.drive.managers;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.AcceptedDriverCountEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.response.AcceptedDriverCountResponse;
import com.mivalio.bridge.log.PLog;

class AcceptedDriverCountListener implements KDHttpManager.KDHttpListener<AcceptedDriverCountResponse> {

    WaitingOrderAcceptManager manager;

    @Override
    public void onResult(AcceptedDriverCountResponse response) {
        PLog.logDebug("WaitingOrderAcceptManager", "driver accepted : " + response.num);
        // Equal or lower counts are ignored, so the count only grows and the event fires once per
        // increase; manager must be assigned before a result arrives or this line throws
        // NullPointerException.
        if (response.num > manager.acceptedDriverCount) {
            manager.acceptedDriverCount = response.num;
            AcceptedDriverCountEvent event = new AcceptedDriverCountEvent();
            EventManager.getDefault().register(event);
        }
    }

    @Override
    public void onError(int code) {
        PLog.logDebug("WaitingOrderAcceptManager", "driver accepted : error " + code);
    }
}
