/*
 * Hands a share tap to the view binder of the owning OrderAcceptAdAdapter, but only after
 * ViewUtils.isClickAllowed accepts currentShareSignView with a 2000 ms argument.
 */
package com.selnoren.taxi.passenger.adapter;

import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.utils.ViewUtils;

class OrderAcceptShareClickListener implements View.OnClickListener {

    final OrderAcceptAdAdapter adapter;

    private final TextView currentShareSignView;

    OrderAcceptShareClickListener(OrderAcceptAdAdapter adapter, TextView currentShareSignView) {
        this.adapter = adapter;
        this.currentShareSignView = currentShareSignView;
    }

    @Override
    public void onClick(View v) {
        // isClickAllowed runs first, so it is consulted even when the binder is null and the tap
        // is then dropped.
        if (ViewUtils.isClickAllowed(currentShareSignView, 2000L) && OrderAcceptAdAdapter.getViewBinder(adapter) != null) {
            OrderAcceptAdAdapter.getViewBinder(adapter).onClickShare();
        }
    }

}
