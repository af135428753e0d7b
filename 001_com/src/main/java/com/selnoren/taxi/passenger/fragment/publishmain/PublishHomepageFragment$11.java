package com.selnoren.taxi.passenger.fragment.publishmain;

import android.view.ViewTreeObserver;

class PublishHomepageFragment$11 implements ViewTreeObserver.OnGlobalLayoutListener {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$11(final PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the layout work runs once and not on every later
        // layout pass.
        fragment.orderTypeTransferView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        this.fragment.arrangeViewsAlt(this.fragment.startPlaceLayout, this.fragment.bottomLayout, this.fragment.mapView);
        this.fragment.refreshLocation(false, true, false);
    }
}
