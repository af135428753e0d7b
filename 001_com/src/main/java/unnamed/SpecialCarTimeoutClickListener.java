/*
 * Click handler for RecordListAdapterSpecialCar rows that reports the same tracking event as
 * SpecialCarCallClickListener. Without dialing, it shows the phone_call_overtime toast, using the
 * adapter's context.
 */
package unnamed;

import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.RecordListAdapterSpecialCar;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class SpecialCarTimeoutClickListener implements View.OnClickListener {

    final RecordListAdapterSpecialCar adapter;

    public SpecialCarTimeoutClickListener(RecordListAdapterSpecialCar adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        KDUTManager.trackEvent("MDg");
        ToastUtils.showToast(RecordListAdapterSpecialCar.getContext(adapter), R.string.phone_call_overtime);
    }
}
