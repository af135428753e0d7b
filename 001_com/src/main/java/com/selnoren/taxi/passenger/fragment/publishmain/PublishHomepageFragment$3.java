package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

/**
 * Forwards reverse-geocoding results to the fragment's real-time handler. The begin event is
 * ignored.
 */
class PublishHomepageFragment$3 implements ReverseLocationCallback {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$3(PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    public void onReverseLocationTransBegin() {
    }

    /**
     * The success flag and both address forms pass through unchanged.
     */
    public void onReverseTransEnd(boolean success, KDLocationAddress address, KDRegeocodeAddress aMapAddress) {
        fragment.realTimeCallbackHandler.onReverseTransEnd(success, address, aMapAddress);
    }
}
