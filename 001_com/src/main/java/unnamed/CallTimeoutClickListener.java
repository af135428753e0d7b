/*
 * Click handler for RecordListAdapterNew rows that reports the same tracking event as the call
 * button. Instead of dialing, it only shows the phone_call_overtime toast, using the adapter's
 * context.
 */
package unnamed;

import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.RecordListAdapterNew;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class CallTimeoutClickListener implements View.OnClickListener {

    final RecordListAdapterNew adapter;

    public CallTimeoutClickListener(RecordListAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        KDUTManager.trackEvent("MDd");
        ToastUtils.showToast(RecordListAdapterNew.getContext(adapter), R.string.phone_call_overtime);
    }
}
