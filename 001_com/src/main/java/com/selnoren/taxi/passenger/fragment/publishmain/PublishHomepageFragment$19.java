package com.selnoren.taxi.passenger.fragment.publishmain;

import android.view.View;

/**
 * Resets the home screen for a logged-out user: order type 1, menu closed, type switch hidden, and
 * views rearranged without it.
 */
class PublishHomepageFragment$19 implements Runnable {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$19(final PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.titlebarFragment.setLogin(false);
        fragment.orderTypeTransferView.setCurrentOrderType(1);
        fragment.menuListener.getSlidingMenu().showContent();
        fragment.orderTypeTransferView.setVisibility(View.GONE);
        fragment.arrangeViews(fragment.startPlaceLayout, fragment.bottomLayout, fragment.mapView);
    }
}
