package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;

class PublishHomepageFragment$20 extends KDFragmentRunnable {
    private final Bundle bundle;
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$20(final PublishHomepageFragment fragment, final Fragment hostFragment, final Bundle bundle) {
        super(hostFragment);
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void onRun() {
        // Profile and account info are requested only when logged in. The key_un_refresh_voucher
        // extra skips just the account request.
        if (App.getInstance().getAccountManager().isLoggedIn()) {
            fragment.requestUserProfile();
            if (this.bundle == null || !this.bundle.getBoolean("key_un_refresh_voucher")) {
                fragment.requestUserAccountInfo();
            }
        }
        // A null bundle means a full refresh. The un_locate_from_next extra keeps the current
        // start place instead of locating again.
        if ((this.bundle == null || !this.bundle.getBoolean("un_locate_from_next"))) {
            fragment.fillOrderStartPlace();
            fragment.reverseLocateCurrent();
        }
    }
}
