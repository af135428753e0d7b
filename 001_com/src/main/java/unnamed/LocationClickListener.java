/*
 * Click listener that only shows a short "onClick" toast in the LocationHelper's context. A
 * duration of 0 is Toast.LENGTH_SHORT.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.selnoren.taxi.passenger.utils.LocationHelper;

public class LocationClickListener implements View.OnClickListener {
    final LocationHelper helper;

    public LocationClickListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        Context ctx = LocationHelper.getContext();
        CharSequence text = "onClick";
        int duration = 0;
        Toast.makeText(ctx, text, duration).show();
    }
}
