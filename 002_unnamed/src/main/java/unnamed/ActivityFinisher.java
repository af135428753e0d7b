/*
 * Finishes a host Activity through Finishable at most once; clearing the reference afterwards
 * makes repeated finish calls do nothing.
 */
package unnamed;

import android.app.Activity;

public class ActivityFinisher implements Finishable {

    /**
     * 宿主环境Activity
     */
    private Activity activity;

    public ActivityFinisher(Activity hostActivity) {
        activity = hostActivity;
    }

    @Override
    public void finish() {
        if (null != activity) {
            activity.finish();
            activity = null;
        }
    }
}
