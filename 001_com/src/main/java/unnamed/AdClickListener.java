/*
 * Click handler for an ad item that passes the click on to its AdSwitcher through responseClick,
 * but only after a rate check.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.adapter.OrderAcceptAdAdapter;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.ad.AdSwitcher;

public class AdClickListener implements View.OnClickListener {

    private final TextView view;
    private final AdSwitcher switcher ;

 final OrderAcceptAdAdapter adapter;

    public AdClickListener(OrderAcceptAdAdapter adapter, TextView view,AdSwitcher switcher) {
        this.adapter = adapter;
        this.view = view;
        this.switcher = switcher;
    }

    @Override
    public void onClick(View view) {
        // The rate check uses the TextView given at construction, not the clicked view passed in,
        // with 2000 as the interval. A rejected click does nothing.
        if(ViewUtils.checkClickInterval(this.view, 2000l)) {
            switcher.responseClick();
        }
    }
}
