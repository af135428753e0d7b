/*
 * Click listener that ends the Activity it holds by calling finish on it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.selnoren.taxi.passenger.utils.Utils;

public class ActivityExitListener implements View.OnClickListener {
    private final Activity activity;

    public ActivityExitListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // A click for which Utils.isRapidRepeat() returns true is ignored rather than finishing.
        if (!Utils.isRapidRepeat()) {
            this.activity.finish();
        }
    }
}
