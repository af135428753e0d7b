/*
 * Keeps a list of observers without duplicates and notifies each of them, in registration order,
 * of network availability changes.
 */
package com.mivalio.capabilities.network;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateDispatcher implements NetworkObservable {

    private List<NetworkObserver> mList = new ArrayList<NetworkObserver>();

    public void register(NetworkObserver observer) {

        // A duplicate registration is ignored, so each observer is called at most once per
        // dispatch.
        if (!mList.contains(observer)) {

            mList.add(observer);
        }
    }

    public void unregister(NetworkObserver observer) {

        if (mList.contains(observer)) {

            mList.remove(observer);
        }
    }

    @Override
    public void dispatchNetworkChanged(boolean isAvailable) {

        // Iterating over a copy lets an observer register or unregister during its callback
        // without a ConcurrentModificationException.
        for (NetworkObserver observer : new ArrayList<NetworkObserver>(mList)) {

            observer.onNetworkChanged(isAvailable);
        }
    }

}
