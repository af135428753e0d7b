package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.App;

class PublishHomepageFragment$9 implements PublishHomepageFragment.CheckWaitingOrderCallback {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$9(PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The taxi check result decides the path. A found order sets cached mode 1 immediately.
     * Otherwise the special-car check runs, and the logout notification follows either way.
     */
    public void onCheckCallback(boolean success) {
        if (success) {
            this.fragment.setDialogTransIgnoreFlag(true);
            App.getInstance().setCachedMode(1);
            this.fragment.notifyActivityLogout();
        } else {
            // no waiting order found here, check the other kind before continuing
            this.fragment.checkSpecialCarWaitingOrder(new PublishHomepageFragment.CheckWaitingOrderCallback() {
                public void onCheckCallback(boolean success) {
                    if (success) {
                        fragment.setDialogTransIgnoreFlag(true);
                        App.getInstance().setCachedMode(1);
                    }
                    // Notified whether or not a special-car order was found.
                    fragment.notifyActivityLogout();
                }
            });
        }
    }
}
