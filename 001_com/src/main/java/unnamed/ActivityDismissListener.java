/*
 * Click listener that finishes the Activity passed to its constructor.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.selnoren.taxi.passenger.utils.Utils;

public class ActivityDismissListener implements View.OnClickListener {
    private final Activity activity;

    public ActivityDismissListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Finishing happens only when Utils.isRapidRepeat() returns false; otherwise the click has
        // no effect.
        if (!Utils.isRapidRepeat()) {
            this.activity.finish();
        }
    }
}
