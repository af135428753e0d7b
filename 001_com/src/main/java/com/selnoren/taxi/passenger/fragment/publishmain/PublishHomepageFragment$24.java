package com.selnoren.taxi.passenger.fragment.publishmain;

import android.support.v4.app.Fragment;

import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;

class PublishHomepageFragment$24 extends KDFragmentRunnable {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$24(final PublishHomepageFragment fragment, final Fragment hostFragment) {
        super(hostFragment);
        this.fragment = fragment;
    }

    @Override
    public void onRun() {
        // Does nothing unless the fragment is attached and ready to locate. It then relocates,
        // hides the back-to-center button and resets the map.
        if (fragment.isAdded() && fragment.isReadyToLocate()) {
            fragment.scheduleLocate(fragment.getLocationOrDefault(), true, 0L);
            fragment.hideBackToCenterButton();
            fragment.mapController.reset();
        }
    }
}
