/*
 * Click handler for the call button in RecordListAdapterSpecialCar rows. It follows the same steps
 * as CallButtonClickListener with its own event codes, reporting two tracking events and placing a
 * call with the CallInfo tagged on the clicked view.
 */
package unnamed;

import android.view.View;

import com.selnoren.taxi.passenger.adapter.RecordListAdapterSpecialCar;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;

public class SpecialCarCallClickListener implements View.OnClickListener {

    final RecordListAdapterSpecialCar adapter;

    public SpecialCarCallClickListener(RecordListAdapterSpecialCar adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        KDUTManager.trackEvent("MDg");
        GardeviaUploader.sendEvent("MEc");
        // The PhoneCallUtils is created from the adapter's context on the first click and reused
        // after that.
        if (RecordListAdapterSpecialCar.getPhoneCallUtils(adapter) == null) {
            RecordListAdapterSpecialCar.setPhoneCallUtils(adapter, new PhoneCallUtils(RecordListAdapterSpecialCar.getContext(adapter)));
        }
        // A tag that is not a RecordListAdapterSpecialCar.CallInfo makes this cast throw.
        RecordListAdapterSpecialCar.CallInfo callInfo = (RecordListAdapterSpecialCar.CallInfo)view.getTag();
        RecordListAdapterSpecialCar.getPhoneCallUtils(adapter).placeCall(callInfo.mobile, callInfo.time, callInfo.countryCode, callInfo.passengerCountryCode);
    }
}
