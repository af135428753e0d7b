package com.selnoren.taxi.passenger.fragment.publishmain;

import android.support.v4.app.Fragment;

import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

class PublishHomepageFragment$26 extends KDFragmentRunnable {
    private final AccountFavoriateAddress address;
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$26(final PublishHomepageFragment fragment, final Fragment hostFragment, final AccountFavoriateAddress address) {
        super(hostFragment);
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onRun() {
        // The favourite's BD coordinates are used as they are, with no conversion here. The map
        // moves there with both flags false.
        final KDLatLng kdLatLng = new KDLatLng(this.address.getAddressLatBD(), this.address.getAddressLngBD());
        this.fragment.locateAt(kdLatLng, false, false);
    }
}
