/*
 * Click listener that finishes the Activity supplied at construction.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.selnoren.taxi.passenger.utils.Utils;

public class ActivityQuitListener implements View.OnClickListener {
    private final Activity activity;

    public ActivityQuitListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Only a click for which Utils.isRapidRepeat() returns false reaches finish; any other
        // click does nothing.
        if (!Utils.isRapidRepeat()) {
            this.activity.finish();
        }
    }
}
