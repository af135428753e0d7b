/*
 * Caches reverse-geocoding results on a ReverseLocationManager: each begin clears its lastAddress,
 * and each end stores the new address whether or not it succeeded.
 */
package com.selnoren.taxi.passenger.manager.map;

import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;

class CacheCallbackForwarder implements ReverseLocationCallback {
    final ReverseLocationManager owner;

    CacheCallbackForwarder(ReverseLocationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReverseTransEnd(boolean isSuccess, KDLocationAddress address) {
        owner.lastAddress = address;
        // The result is relayed only when the owner is cancelled and has a cacheCallback set.
        if ( owner.cancelled && owner.cacheCallback != null ) {
            owner.cacheCallback.onReverseTransEnd(isSuccess, address);
        }
    }

    @Override
    public void onReverseLocationTransBegin() {
        owner.lastAddress = null;
    }
}
