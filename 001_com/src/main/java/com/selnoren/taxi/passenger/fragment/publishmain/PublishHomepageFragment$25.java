package com.selnoren.taxi.passenger.fragment.publishmain;

import android.support.v4.app.Fragment;

import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;

class PublishHomepageFragment$25 extends KDFragmentRunnable {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$25(final PublishHomepageFragment fragment, final Fragment hostFragment) {
        super(hostFragment);
        this.fragment = fragment;
    }

    @Override
    public void onRun() {
        // Schedules an immediate locate at the last known location, or the default one.
        fragment.scheduleLocate(fragment.getLocationOrDefault(), true, 0L);
    }
}
