/*
 * Click handler for the share button of an ad item. After ViewUtils.checkClickInterval accepts the
 * click, it calls onClickShare on the adapter's view binder, if one is set.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.adapter.OrderAcceptAdAdapter;
import com.selnoren.taxi.passenger.utils.ViewUtils;

public class ShareClickListener implements View.OnClickListener {

    private final TextView view;

    final OrderAcceptAdAdapter adapter;

    public ShareClickListener(OrderAcceptAdAdapter adapter, TextView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // As in AdClickListener, the rate check uses the stored TextView and 2000, not the clicked
        // view.
        if(ViewUtils.checkClickInterval(this.view, 2000l)) {
            if(OrderAcceptAdAdapter.getViewBinder(adapter) != null) {
                OrderAcceptAdAdapter.getViewBinder(adapter).onClickShare();
            }
        }
    }
}
