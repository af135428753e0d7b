package com.selnoren.taxi.passenger.fragment.publishmain;

import android.support.v4.app.Fragment;

import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;

/**
 * Runnable tied to the host fragment that shows the network toast.
 */
class PublishHomepageFragment$23 extends KDFragmentRunnable {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$23(final PublishHomepageFragment fragment, final Fragment hostFragment) {
        super(hostFragment);
        this.fragment = fragment;
    }

    @Override
    public void onRun() {
        fragment.showNetworkToast();
    }
}
