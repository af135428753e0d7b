/*
 * Single shared list of lifecycle listeners. It passes onInit and onDestroy to each one in
 * registration order, and is itself a listener.
 */
package com.mivalio.bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BridgeLifeCycleSetKeeper implements BridgeLifeCycleListener {

    private static BridgeLifeCycleSetKeeper instance;
    private List<BridgeLifeCycleListener> listeners = Collections.synchronizedList(new ArrayList<BridgeLifeCycleListener>());

    private BridgeLifeCycleSetKeeper() {
    }

    /**
     * Created lazily. The synchronized createInstance checks for null again, so two racing callers
     * still end up with one keeper.
     */
    public static BridgeLifeCycleSetKeeper getInstance() {
        if (instance == null){
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new BridgeLifeCycleSetKeeper();
        }
    }

    public void register(BridgeLifeCycleListener listener){
        // Adding the same listener twice is ignored, since contains compares with equals.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onInit(Context context) {
        synchronized(instance) {
            for (BridgeLifeCycleListener listener : listeners) {
                listener.onInit(context);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized(instance) {
            if (listeners != null) {
                Iterator<BridgeLifeCycleListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    // Each listener is destroyed and then removed. Afterwards the list is empty,
                    // and a fresh register and onInit cycle is needed.
                    iterator.next().onDestroy();
                    iterator.remove();
                }

            }
        }
    }
}
