package unnamed;

import android.app.Activity;

public class ActivityHolder {

    private Activity activity;

    public ActivityHolder(Activity activity){
        this.activity = activity;
    }

}
