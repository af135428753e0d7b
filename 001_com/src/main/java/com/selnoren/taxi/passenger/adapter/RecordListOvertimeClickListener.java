/*
 * Shows the phone_call_overtime string as a toast, using the context of the RecordListAdapterNew;
 * no call is placed and the clicked view is not read.
 */
package com.selnoren.taxi.passenger.adapter;

import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;

class RecordListOvertimeClickListener implements View.OnClickListener {

    final RecordListAdapterNew adapter;

    RecordListOvertimeClickListener(RecordListAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showToast(RecordListAdapterNew.getContext(adapter), R.string.phone_call_overtime);
    }
}
