/*
 * Runnable that calls onFragmentReady only if its fragment is non-null and still attached to an
 * activity when run is called, so delayed posts skip detached fragments.
 */
package com.mivalio.bridge.util;

import android.support.v4.app.Fragment;

public abstract class KDFragmentRunnable implements Runnable {

    private Fragment fragment;

    public KDFragmentRunnable( Fragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment != null && fragment.isAdded()) {
            onFragmentReady();
        }
    }

    public abstract void onFragmentReady();

}
