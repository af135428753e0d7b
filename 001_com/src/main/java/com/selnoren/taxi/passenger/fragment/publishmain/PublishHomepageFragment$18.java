package com.selnoren.taxi.passenger.fragment.publishmain;

import android.support.v4.app.Fragment;

import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;

/**
 * Runnable tied to the host fragment. It turns all three touch views on in the publish activity.
 */
class PublishHomepageFragment$18 extends KDFragmentRunnable {
    private final PublishActivity activity;
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$18(final PublishHomepageFragment fragment, final Fragment hostFragment, final PublishActivity activity) {
        super(hostFragment);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onRun() {
        activity.setTouchViewsVisible(true, true, true);
    }
}
