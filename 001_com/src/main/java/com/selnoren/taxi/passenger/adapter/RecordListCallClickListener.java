/*
 * Places a phone call for a RecordListAdapterNew row. It logs event MEb through GardeviaUploader,
 * creates the adapter's PhoneCallUtils on first use, then passes the CallInfo from the clicked
 * view's tag to placeCall.
 */
package com.selnoren.taxi.passenger.adapter;

import android.view.View;

import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;

class RecordListCallClickListener implements View.OnClickListener {

    final RecordListAdapterNew adapter;

    RecordListCallClickListener(RecordListAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        GardeviaUploader.onEvent("MEb");

        if (RecordListAdapterNew.getPhoneCallUtils(adapter) == null) {
            RecordListAdapterNew.setPhoneCallUtils(adapter, new PhoneCallUtils(RecordListAdapterNew.getContext(adapter)));
        }

        // The tag must be a RecordListAdapterNew.CallInfo; any other type throws
        // ClassCastException.
        RecordListAdapterNew.CallInfo ci = (RecordListAdapterNew.CallInfo) v.getTag();
        RecordListAdapterNew.getPhoneCallUtils(adapter).placeCall(ci.mobile, ci.time, ci.countryCode, ci.passengerCountryCode);
    }
}
