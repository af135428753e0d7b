package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

/**
 * Reverse-geocoding callback that only records the last address. It ignores the begin event and
 * the success flag.
 */
class PublishHomepageFragment$2 implements ReverseLocationCallback {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$2(final PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReverseLocationTransBegin() {

    }

    @Override
    public void onReverseTransEnd(boolean location, KDLocationAddress address, KDRegeocodeAddress regeocodeAddress) {
        // Any non-null address is cached, whatever the success flag says.
        if (address != null) {
            KDLatLng latLng = new KDLatLng(address.getLatitude(), address.getLongitude());
            App.getInstance().getLocationCache().setLastAddress(address.getAddress(), latLng);
        }
    }
}
