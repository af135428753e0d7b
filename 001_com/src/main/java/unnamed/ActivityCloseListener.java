/*
 * Click listener that finishes the Activity it was given.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.selnoren.taxi.passenger.utils.Utils;

public class ActivityCloseListener implements View.OnClickListener {
    private final Activity activity;

    public ActivityCloseListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // When Utils.isRapidRepeat() returns true the click is dropped and the Activity stays
        // open.
        if (!Utils.isRapidRepeat()) {
            this.activity.finish();
        }
    }
}
