package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.Bundle;

import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

class PublishHomepageFragment$21 implements AlertDialogUtils.OnconfirmOrcancelCallback {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$21(final PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Confirm commits the taxi order with this fragment as host. It tells the next fragment not to
     * locate again.
     */
    @Override
    public void onConfirm() {
        this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().setHost(this.fragment);
        this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().commitOrder();

        final Bundle bundle = new Bundle();
        bundle.putBoolean("un_locate_from_next", true);
        this.fragment.publishListener.getFragmentSwitcher().showNextFragment(bundle);
    }

    /**
     * Cancel refreshes the start place and location here, then opens the next fragment with no
     * options.
     */
    @Override
    public void onCancel() {
        this.fragment.fillOrderStartPlace();
        this.fragment.refreshLocation(false, true, true);
        this.fragment.publishListener.getFragmentSwitcher().showNextFragment(null);
    }
}
