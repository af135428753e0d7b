/*
 * Forwards a tap to adSwitcher.responseClick, but only when ViewUtils.isClickAllowed accepts
 * tvView with a 2000 ms argument. The check is made against tvView, not the clicked view v.
 */
package com.selnoren.taxi.passenger.adapter;

import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.ad.AdSwitcher;

class AdSwitcherClickListener implements View.OnClickListener {

    final OrderAcceptAdAdapter adapter;

    private final TextView tvView;

    private final AdSwitcher adSwitcher;

    AdSwitcherClickListener(OrderAcceptAdAdapter adapter, TextView tvView, AdSwitcher adSwitcher) {
        this.adapter = adapter;
        this.tvView = tvView;
        this.adSwitcher = adSwitcher;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isClickAllowed(tvView, 2000L)) {
            adSwitcher.responseClick();
        }
    }
}
