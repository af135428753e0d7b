/*
 * Shows the app's version on the about screen and lets the user ask the server for a newer one.
 * initData fills the screen and picks the version wording from this activity's manifest meta-data.
 * A tap starts the rotating icon and sends the version check together with this activity's
 * handler. Any message that reaches that handler stops the rotation. A long press only shows a
 * toast.
 */
package com.selnoren.taxi.passenger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.ToastUtil;

public class AboutActivity extends BaseLeftChildActivity {

    private LinearLayout checkUpdateLayout;
    /**
     * Package-private so the static nested listeners and the handler can reach it through their
     * activity reference.
     */
    ImageView checkUpdateImage;

    RotateAnimation checkUpdateAnimation;

    /**
     * Created with the activity and handed to every version-check request as the reply target.
     */
    Handler handler = new AboutHandler(this);

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.about);
        TextView TVisionName = (TextView) findViewById(R.id.name);

        checkUpdateLayout = (LinearLayout) findViewById(R.id.ll_check_update);
        checkUpdateImage = (ImageView) findViewById(R.id.img_check_update);

        // Loaded once and reused for each tap, so repeated checks restart the same animation.
        checkUpdateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_check_update);

        ((TextView) findViewById(R.id.title)).setText(R.string.aboutactivity_about_app);

        try {
            // Reads the integer "type" from this activity's manifest meta-data. If the lookup
            // throws, for example when there is no meta-data, the catch below prints the trace and
            // the name text stays as the layout set it.
            int type = getPackageManager().getActivityInfo(getComponentName(), 128).metaData.getInt("type");
            // Type 10004 gets the two-part wording with a "V"-prefixed version name; any other
            // value, including 0 when the key is absent, gets the plain version string.
            if (type == 10004) {
                TVisionName.setText(getString(R.string.about_text1, getString(R.string.aboutactivity_driver_version), "V" + getString(R.string.app_version_name)));
            } else {
                TVisionName.setText(getString(R.string.about_version, getString(R.string.app_version_name)));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        checkUpdateLayout.setOnClickListener(new CheckUpdateClickListener(this));

        checkUpdateLayout.setOnLongClickListener(new CheckUpdateLongClickListener(this));

    }

    /**
     * Reply to the version check: the turning icon stops.
     */
    static class AboutHandler extends Handler {
        private final AboutActivity activity;

        AboutHandler(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The message's content is not read, so any reply stops the icon.
            activity.checkUpdateImage.clearAnimation();
        }
    }

    /**
     * Turns the icon and asks the server for a newer version.
     */
    static class CheckUpdateClickListener implements View.OnClickListener {
        private final AboutActivity activity;

        CheckUpdateClickListener(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.checkUpdateImage.startAnimation(activity.checkUpdateAnimation);
            // The handler goes with the request; until a message arrives on it the icon keeps
            // turning.
            RequestManager.getInstance().checkNewVersion(10007, App.getInstance().getSessionId(),
                    DeviceUtil.getDeviceId(activity), activity.getString(R.string.app_version_name),
                    App.getInstance().getChannel(), "", activity.handler);
        }
    }

    /**
     * A long press shows the channel the build was made for.
     */
    static class CheckUpdateLongClickListener implements View.OnLongClickListener {
        private final AboutActivity activity;

        CheckUpdateLongClickListener(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onLongClick(View v) {
            ToastUtil.showText(activity, App.getInstance().getChannel());
            // Returning true consumes the long press, so the tap listener does not also fire.
            return true;
        }
    }
}
