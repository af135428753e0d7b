/*
 * Shows the phone_call_overtime string as a toast, using the context of the
 * RecordListAdapterSpecialCar; no call is placed and the clicked view is not read.
 */
package com.selnoren.taxi.passenger.adapter;

import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;

class RecordListSpecialCarOvertimeClickListener implements View.OnClickListener {

    final RecordListAdapterSpecialCar adapter;

    RecordListSpecialCarOvertimeClickListener(RecordListAdapterSpecialCar adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showToast(RecordListAdapterSpecialCar.getContext(adapter), R.string.phone_call_overtime);
    }
}
