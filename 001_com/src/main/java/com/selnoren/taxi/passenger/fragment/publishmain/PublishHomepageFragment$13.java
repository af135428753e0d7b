package com.selnoren.taxi.passenger.fragment.publishmain;

import android.support.v4.app.Fragment;

import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;

class PublishHomepageFragment$13 extends KDFragmentRunnable {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$13(final PublishHomepageFragment fragment, final Fragment hostFragment) {
        super(hostFragment);
        this.fragment = fragment;
    }

    @Override
    public void onRun() {
        // Schedules a locate at the last known location, or the default one, with no delay.
        fragment.scheduleLocate(fragment.getLocationOrDefault(), true, 0L);
    }
}
