/*
 * Keeps one LocationUploadAction going for risk control: start stops and drops any existing
 * actions, then launches a new one that uploads every 5 seconds for 30 seconds.
 */
package com.mivalio.biz.riskmanagement;

import android.content.Context;

import com.mivalio.bridge.BridgeLifeCycleListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RiskControllerManager implements
        LocationUploadTransCallback, BridgeLifeCycleListener {

    private static RiskControllerManager instance = null;

    private RiskControllerManager() {

    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls share one instance.
     */
    public synchronized static RiskControllerManager getInstance() {
        if (instance == null) {
            instance = new RiskControllerManager();
        }
        return instance;
    }

    private List<LocationUploadAction> actions = new ArrayList<LocationUploadAction>();

    public synchronized void start(final int type) {
        // Calling start again restarts the full 30 s window, even if the previous action still had
        // time left.
        stopAll();
        LocationUploadAction actionObj = LocationUploadAction.create(30000L,
                5000L, type);
        actionObj.start();
        actions.add(actionObj);
    }

    public void stopAll() {
        if (actions != null && !actions.isEmpty()) {
            Iterator<LocationUploadAction> it = actions.iterator();
            for (; it.hasNext(); ) {
                LocationUploadAction action = it.next();
                action.stop();
                // Removing through the iterator empties the list during the loop without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }

    @Override
    public void onInit(Context appContext) {
    }

    @Override
    public void onDestroy() {
    }
}
