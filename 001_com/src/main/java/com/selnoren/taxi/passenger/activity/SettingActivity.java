/*
 * Shows the passenger's settings screen: profile figures, the app version with a marker when a
 * newer one is stored, and rows that open web pages, the profile editor, the about page, a chat
 * screen, a service call or a logout prompt. onCreate fills the rows from the cached user and
 * sends a version request, and every reply lands on one Handler that closes the waiting dialog and
 * redraws the rows. The update row either offers the stored newer version at once or sends a check
 * tagged 10007. The handler treats a reply as that check only while its waiting dialog is still
 * showing. The dialog listeners and callbacks are static classes that hold the activity in a
 * field.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.ToastUtil;
import com.selnoren.taxi.view.RoundCornerRelativeRow;
import com.gardevia.android.Gardevia;

import java.text.DecimalFormat;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single receiver for every reply on this screen. A Handler built without a Looper binds to
     * the creating thread's looper, and activities are created on the main thread, so
     * handleMessage may touch views.
     */
    private Handler responseHandler;

    public SettingActivity() {
        this.responseHandler = new SettingResponseHandler(this);
    }

    private void logRunningProcesses() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        DecimalFormat df = new DecimalFormat("#.##");
    }

    /**
     * Compares dotted versions part by part and returns a negative, zero or positive value like
     * compareTo. Missing trailing parts count as "0", so "1.2" equals "1.2.0". Parts that both
     * parse as longs compare as numbers: for "1.10" against "1.9", index 1 compares 10 with 9, so
     * the result is positive. A null argument throws here, which is why onCreate checks the stored
     * version for null first.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // The loop runs to the longer array's length, and the first unequal part decides the
        // result.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                // Reached when either part is not a plain integer, overflows a long, or is empty
                // as in "1..2". Text order then applies, so "10a" sorts before "9a", and the
                // result may be larger than 1 in size.
                c = sa.compareToIgnoreCase(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Writes level, integrity as a percentage (95 becomes "95%"), name and mobile into four rows.
     * A null passenger leaves the rows as they are.
     */
    private void showUserInfo(PassengerUser passengerUser) {
        if (passengerUser != null) {
            TextView settingLevel = (TextView) findViewById(R.id.setting_level);
            TextView settingTurnover = (TextView) findViewById(R.id.setting_turnover);
            TextView settingNick = (TextView) findViewById(R.id.setting_nick);
            TextView settingAccount = (TextView) findViewById(R.id.setting_account);
            settingLevel.setText(String.valueOf(passengerUser.getLevel()));
            settingTurnover.setText(new StringBuilder(String.valueOf(passengerUser.getIntegrity
                    ())).append("%").toString());
            settingNick.setText(passengerUser.getName());
            settingAccount.setText(passengerUser.getMob());
        }
    }

    /**
     * Routes nine rows to this activity's onClick, which tells them apart by view id; the back
     * button is wired separately in onCreate. Each id must exist in the setting layout, or
     * findViewById returns null and the listener call fails.
     */
    private void bindRowClicks() {
        RoundCornerRelativeRow accountLayout = (RoundCornerRelativeRow)
                findViewById(R.id.account_layout);
        RoundCornerRelativeRow nickLayout = (RoundCornerRelativeRow)
                findViewById(R.id.nick_layout);
        RoundCornerRelativeRow levelLayout = (RoundCornerRelativeRow)
                findViewById(R.id.level_layout);
        RoundCornerRelativeRow turnoverLayout = (RoundCornerRelativeRow)
                findViewById(R.id.turnover_layout);
        RoundCornerRelativeRow aboutUsLayout = (RoundCornerRelativeRow)
                findViewById(R.id.about_us_layout);
        RoundCornerRelativeRow checkUpdateLayout = (RoundCornerRelativeRow)
                findViewById(R.id.setting_check_update);
        RoundCornerRelativeRow howtoLayout = (RoundCornerRelativeRow) findViewById(R.id
                .howto_layout);
        RoundCornerRelativeRow callMeLayout = (RoundCornerRelativeRow)
                findViewById(R.id.call_me);
        RoundCornerRelativeRow assistLayout = (RoundCornerRelativeRow) findViewById(R.id.assist);

        accountLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        turnoverLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        callMeLayout.setOnClickListener(this);
        howtoLayout.setOnClickListener(this);
        assistLayout.setOnClickListener(this);
    }

    /**
     * Asks before calling customer service. Only the positive button dials; the cancel button has
     * no listener and just closes the dialog.
     */
    private void showDialServiceDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.chatwaitactivity_back)
                .setMessage(R.string.settingactivity_dial_service)
                .setPositiveButton(R.string.settingactivity_dial, new DialServiceListener(this))
                .setNegativeButton(R.string.Cancel, null).create().show();

    }

    /**
     * Confirms logout. The work happens in LogoutConfirmListener, and cancel only dismisses the
     * dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.settingactivity_exit_account)
                .setMessage(R.string.settingactivity_confirm_exit_account)
                .setPositiveButton(R.string.accountactivity_confirm,
                        new LogoutConfirmListener(this)).setNegativeButton(R.string.Cancel, null)
                .create().show();

    }

    /**
     * Asks App to refresh the user's details, passing the shared reply handler and a callback that
     * redraws the rows from App's cached user.
     */
    final void requestUserInfo() {
        App.getInstance().refreshUserInfo(responseHandler, new UserInfoCallback(this));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent
            data) {
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 101 is the only request code handled: a successful return calls requestUserInfo so
            // the rows catch up with any change.
            case 101:
                requestUserInfo();
                break;

        }
    }

    @Override
    public void onClick(final View v) {
        // Dispatches on view id; an id not listed below falls through and does nothing.
        if (v.getId() == R.id.title_left_btn1) {
            finish();
        } else if (v.getId() == R.id.level_layout) {
            Gardevia.onEvent("Level");
            // The level, integrity and guide rows each open the same web view with a title and a
            // page address that App builds from a page name.
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.settingactivity_details_level));
            intent.putExtra("url", App.getInstance().getPageUrl("xjtx.htm"));
            startActivity(intent);
        } else if (v.getId() == R.id.turnover_layout) {
            Gardevia.onEvent("Integrity");
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.settingactivity_details_close_rate));
            intent.putExtra("url", App.getInstance().getPageUrl("cjl.htm"));
            startActivity(intent);
        } else if (v.getId() == R.id.howto_layout) {
            Gardevia.onEvent("Guide");
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.modulesgroup_taxi_strategy));
            intent.putExtra("url", App.getInstance().getPageUrl("pdcgl.htm"));
            startActivity(intent);
        } else if (v.getId() == R.id.nick_layout) {
            Intent intent = new Intent(SettingActivity.this, ProfileSetActivity.class);
            // The editor is started with forceFill false; when the user comes back, onResume
            // redraws name and mobile from the cached user.
            intent.putExtra("forceFill", false);
            startActivity(intent);
        } else if (v.getId() == R.id.account_layout) {
            Gardevia.onEvent("Logout");
            showLogoutDialog();
        } else if (v.getId() == R.id.about_us_layout) {
            Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.call_me) {
            showDialServiceDialog();
        } else if (v.getId() == R.id.setting_check_update) {
            ImageView mFlag = (ImageView) findViewById(R.id.setting_version_newflag);
            // The flag is visible only when onCreate found a stored version newer than this build,
            // so the version shown comes straight from preferences without asking the server
            // again.
            if (mFlag.getVisibility() == View.VISIBLE) {
                String info = getString(R.string.settingactivity_install_new_version) +
                        KDPreferenceManager.getTaxiPreference().getNewVersionVer();
                showConfirmDialog(getString(R.string.chatwaitactivity_back), info, new
                        UpdateDialogListener(this));
            } else {
                // Otherwise a waiting dialog opens and a check is sent with code 10007. The
                // handler needs both that code and the still-open dialog to treat the reply as
                // this check.
                showProgressDialog(getString(R.string.settingactivity_getting_new_version));
                UserInfo userInfo = App.getInstance().getUserInfo();
                // Without cached user info the pid is sent as an empty string, and the request
                // still goes out.
                String pid = userInfo != null ? userInfo.getPid() : "";
                RequestManager.getInstance().checkNewVersion(10007, App.getInstance().getSessionId(), DeviceUtil
                        .getDeviceId(SettingActivity.this), getString(R.string.app_version_name), App.getInstance
                        ().getChannel(), pid, responseHandler);
            }
        } else if (v.getId() == R.id.assist) {
            // Opens the chat screen through an implicit action on the order content URI with id 1,
            // adding the xiaozhushou extra.
            final Uri uri = ContentUris.withAppendedId(OrderDbContract.OrderColumns.CONTENT_URI, 1);
            final Intent intent = new Intent("com.selnoren.taxi.passenger.action.Chat", uri);
            intent.putExtra("xiaozhushou", true);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting);

        Button rightButton = (Button) findViewById(R.id.title_left_btn1);
        TextView version = (TextView) findViewById(R.id.setting_version);
        rightButton.setText(R.string.back);
        rightButton.setVisibility(View.VISIBLE);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.setting);


        // A stored version counts only when it is strictly newer than this build's version name.
        // An equal or older entry, such as one left behind after updating, shows the plain version
        // text instead of the flag.
        String newVersion = KDPreferenceManager.getTaxiPreference().getNewVersionVer();
        if (newVersion != null && compareVersions(newVersion, getString(R.string
                .app_version_name)) > 0) {
            ImageView mFlag = (ImageView) findViewById(R.id.setting_version_newflag);
            version.setVisibility(View.GONE);
            mFlag.setVisibility(View.VISIBLE);
        } else {
            version.setText(getString(R.string.app_version_name));
        }

        rightButton.setOnClickListener(this);

        bindRowClicks();

        // Cached details fill the rows at once. The handler redraws on every message, so the reply
        // to the request below redraws them again.
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            showUserInfo(userInfo.getPassengerInfo());
        }
        // The reply goes to responseHandler. Unless it carries what 10007 while a waiting dialog
        // shows, the handler only closes dialogs and redraws the rows.
        RequestManager.getInstance().requestVersionInfo(App.getInstance().getUserSession().getUserId(),
                DeviceUtil.getDeviceId(SettingActivity.this),
                getString(R.string.app_version_name), App.getInstance().getChannel(), responseHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume redraws only name and mobile, which covers edits made in the profile screen;
        // level and integrity change only on a handler reply or the refresh callback.
        if (App.getInstance().getUserInfo() != null) {
            TextView settingNick = (TextView) findViewById(R.id.setting_nick);
            TextView settingAccount = (TextView) findViewById(R.id.setting_account);
            PassengerUser passengerUser = App.getInstance().getUserInfo().getPassengerInfo();
            if (passengerUser != null) {
                settingNick.setText(passengerUser.getName());
                settingAccount.setText(passengerUser.getMob());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (App.DEBUG) {
            logRunningProcesses();
        }
    }

    /**
     * Replies to the version and user-details requests: the waiting dialog closes and the rows
     * show the stored user again; the check that the update row started offers the new version
     * or says the app is up to date.
     */
    static class SettingResponseHandler extends Handler {
        private final SettingActivity activity;

        SettingResponseHandler(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // the check that the update row started is the one whose waiting dialog is still up
            boolean checking = msg.what == 10007 && activity.isProgressShowing();
            // Must come after checking is computed, because dismissing first would make
            // isProgressShowing false and no reply would count as the button's check.
            activity.dismissProgressDialog();
            // Every reply redraws the rows from App's cached user, whatever request it answers.
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (userInfo != null) {
                activity.showUserInfo(userInfo.getPassengerInfo());
            }
            // Only the button's check is parsed, with msg.obj read as JSON text. For every other
            // reply re stays null, which skips both branches below.
            CheckVersionResponse re = checking ? JsonUtil.fromJson((String) msg.obj, CheckVersionResponse.class) : null;
            // An offer needs code 0 and both a non-empty address and a non-empty version. They are
            // stored first so the flag path and UpdateDialogListener read the same values later.
            if (re != null && re.getCode() == 0 && re.getResult() != null
                    && !TextUtils.isEmpty(re.getResult().getUrl()) && !TextUtils.isEmpty(re.getResult().getVer())) {
                KDPreferenceManager.getTaxiPreference().setNewVersionUrl(re.getResult().getUrl());
                KDPreferenceManager.getTaxiPreference().setNewVersionVer(re.getResult().getVer());
                activity.showConfirmDialog(activity.getString(R.string.chatwaitactivity_back),
                        activity.getString(R.string.settingactivity_install_new_version) + re.getResult().getVer(),
                        new UpdateDialogListener(activity));
            } else if (re != null && re.getCode() == 0) {
                ToastUtil.show(activity, R.string.settingactivity_latest_version);
            }
        }
    }

    /**
     * Calls the customer service.
     */
    static class DialServiceListener implements DialogInterface.OnClickListener {
        private final SettingActivity activity;

        DialServiceListener(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            new PhoneCallUtils(activity).callPhone(activity.getString(R.string.specialcar_order_customer_service_phone));
        }
    }

    /**
     * Leaves the account: the session is cleared and every screen hears of the logout.
     */
    static class LogoutConfirmListener implements DialogInterface.OnClickListener {
        private final SettingActivity activity;

        LogoutConfirmListener(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Preferences are reset before the broadcast is sent, so anything reacting to
            // ACTION_LOGOUT finds the session already cleared. This listener does not finish the
            // activity.
            App.getInstance().getUserSession().resetPreferences();
            activity.sendBroadcast(new Intent("ACTION_LOGOUT"));
        }
    }

    /**
     * Run once the user's details have arrived: the rows show them.
     */
    static class UserInfoCallback implements Runnable {
        private final SettingActivity activity;

        UserInfoCallback(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reads App's cached user when it runs, not earlier, so it shows whatever the refresh
            // has stored.
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (userInfo != null) {
                activity.showUserInfo(userInfo.getPassengerInfo());
            }
        }
    }

    /**
     * Opens the download page of the new version; the dialog's cancel only closes it.
     */
    static class UpdateDialogListener implements DialogInterface.OnClickListener {
        private final SettingActivity activity;

        UpdateDialogListener(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The address comes from preferences, written by the handler or left by an earlier
                // check. Only the positive button acts.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(KDPreferenceManager.getTaxiPreference().getNewVersionUrl())));
            }
        }
    }
}
