/*
 * Click handler for the call button in a RecordListAdapterNew row. It reports two tracking events,
 * then places a phone call with the data attached to the clicked view.
 */
package unnamed;

import android.view.View;

import com.selnoren.taxi.passenger.adapter.RecordListAdapterNew;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;

public class CallButtonClickListener implements View.OnClickListener {

    final RecordListAdapterNew adapter;

    public CallButtonClickListener(RecordListAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        KDUTManager.trackEvent("MDd");
        GardeviaUploader.sendEvent("MEb");
        // The adapter's PhoneCallUtils is created on the first click from the adapter's context
        // and stored back on the adapter, so later clicks reuse that instance.
        if (RecordListAdapterNew.getPhoneCallUtils(adapter) == null) {
            RecordListAdapterNew.setPhoneCallUtils(adapter, new PhoneCallUtils(RecordListAdapterNew.getContext(adapter)));
        }
        // The clicked view's tag must hold a RecordListAdapterNew.CallInfo; any other tag makes
        // this cast throw.
        RecordListAdapterNew.CallInfo callInfo = (RecordListAdapterNew.CallInfo)view.getTag();
        RecordListAdapterNew.getPhoneCallUtils(adapter).placeCall( callInfo.mobile, callInfo.time, callInfo.countryCode, callInfo.passengerCountryCode);
    }
}
