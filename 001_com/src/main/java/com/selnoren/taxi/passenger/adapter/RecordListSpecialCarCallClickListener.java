/*
 * Places a phone call for a RecordListAdapterSpecialCar row. It logs event MEc through
 * GardeviaUploader, then dials with the mobile, time and country codes from the CallInfo in the
 * clicked view's tag.
 */
package com.selnoren.taxi.passenger.adapter;

import android.view.View;

import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;

class RecordListSpecialCarCallClickListener implements View.OnClickListener {

    final RecordListAdapterSpecialCar adapter;

    RecordListSpecialCarCallClickListener(RecordListAdapterSpecialCar adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        GardeviaUploader.onEvent("MEc");

        // The PhoneCallUtils is built once and stored on the adapter, so later taps from the same
        // adapter reuse it.
        if (RecordListAdapterSpecialCar.getPhoneCallUtils(adapter) == null) {
            RecordListAdapterSpecialCar.setPhoneCallUtils(adapter, new PhoneCallUtils(RecordListAdapterSpecialCar.getContext(adapter)));
        }

        // Any tag that is not a RecordListAdapterSpecialCar.CallInfo throws ClassCastException.
        RecordListAdapterSpecialCar.CallInfo ci = (RecordListAdapterSpecialCar.CallInfo) v.getTag();
        RecordListAdapterSpecialCar.getPhoneCallUtils(adapter).placeCall(ci.mobile, ci.time, ci.countryCode, ci.passengerCountryCode);
    }
}
