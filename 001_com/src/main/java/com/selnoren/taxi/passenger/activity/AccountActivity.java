/*
 * Shows the logged-in passenger's phone number and editable name, saves a new name, and offers
 * logout. loadUserInfo copies the stored user into the views and records the name as originalName.
 * NameTextWatcher compares every edit with originalName to swap the confirm button and the modify
 * hint. submitName checks a changed name and hands it to App.modifyName. The result comes back as
 * a "modifyNameOK" or "modifyNameERR" broadcast, which the receiver registered in initData and
 * removed in onDestroy uses to adopt or undo the name.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.util.ToastUtil;
import com.selnoren.taxi.view.RoundCornerRelativeRow;

/**
 * 账户中心
 */
public class AccountActivity extends BaseLeftChildActivity implements View.OnClickListener {
    private RoundCornerRelativeRow accountLayout;
    private RoundCornerRelativeRow nameLayout;
    private TextView accountText;
    Button confirmButton;
    TextView modifyText;
    EditText nameEditText;
    /**
     * The last name known to be saved; the watcher and submitName compare the field's text with
     * it.
     */
    String originalName;

    private BroadcastReceiver nameModifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            // On failure the field is reset to the name still held in the stored user info, which
            // drops the rejected edit.
            if ("modifyNameERR".equals(data.getAction())) {
                nameEditText.setText(App.getInstance().getUserInfo().getPassengerInfo().getName());
            } else if ("modifyNameOK".equals(data.getAction())) {// 提交用户名成功
                // On success the text in the field becomes the new baseline, so submitting it
                // again is a no-op.
                originalName = nameEditText.getText().toString();
            }

        }
    };

    private void registerNameReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("modifyNameOK");
        intentFilter.addAction("modifyNameERR");
        registerReceiver(nameModifyReceiver, intentFilter);
    }

    private void unregisterNameReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("modifyNameOK");
        intentFilter.addAction("modifyNameERR");
        unregisterReceiver(nameModifyReceiver);
    }

    /**
     * Unlike the base behaviour, which passes null, this sends a bundle with "logout" set to true
     * along with the sliding event.
     */
    @Override
    protected void handleLogoutBroadcast(Intent intent) {
        Bundle data = new Bundle();
        data.putBoolean("logout", true);
        onSlidingEvent(getChildType(), data);
    }

    /**
     * If either the user info or its passenger part is null, the views keep their current
     * contents.
     */
    private void loadUserInfo() {
        UserInfo info = App.getInstance().getUserInfo();
        if (info != null) {
            PassengerUser user = info.getPassengerInfo();
            if (user != null) {
                accountText.setText(user.getMob());
                // originalName must be set before setText, because setText runs the watcher; with
                // equal text it hides the confirm button and shows the modify hint.
                originalName = user.getName();
                nameEditText.setText(user.getName());
                nameEditText.setSelection(nameEditText.getText().length());
            }
        }
    }

    /**
     * Defers loadUserInfo until the core service is connected, running it through this screen's
     * handler.
     */
    final void requestUserInfo() {
        App.getInstance().getCoreServiceManager().runWhenConnected(handler, new UserInfoRequestListener(this));
    }

    /**
     * Empty or unchanged names are ignored. Length is checked with spaces removed for the minimum
     * and with spaces kept for the maximum. Example: "a b" becomes "ab" (2 characters) and is
     * accepted, while 15 letters plus 2 spaces (17 characters) is rejected.
     */
    private void submitName() {
        String name = nameEditText.getText().toString();
        if (!TextUtils.isEmpty(name) && !name.equals(originalName)) {
            if (name.replaceAll(" ","").length() < 2 || name.length() > 16) {
                ToastUtil.show(AccountActivity.this, R.string.accountactivity_input_2to16chars);
            } else {
                // 可以提交
                name = name.replaceAll(" ","");
                // The stored and sent name has every space removed; originalName is still the old
                // name here, so the confirm button stays until the result broadcast arrives.
                nameEditText.setText(name);
                nameEditText.setSelection(nameEditText.getText().length());
                // The outcome arrives later as one of the two broadcasts handled by
                // nameModifyReceiver.
                App.getInstance().modifyName(name);
            }

        }
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.account);
        ((TextView) findViewById(R.id.title)).setText(R.string.accountactivity_personal_account);
        accountLayout = (RoundCornerRelativeRow) findViewById(R.id.accountLayout);
        nameLayout = (RoundCornerRelativeRow) findViewById(R.id.nameLayout);
        confirmButton = (Button) findViewById(R.id.confirm);
        modifyText = (TextView) findViewById(R.id.modifyText);
        accountText = (TextView) findViewById(R.id.account);
        accountLayout.setOnClickListener(this);
        // The name row itself does not react to taps; editing happens in nameEditText.
        nameLayout.setClickable(false);
        confirmButton.setOnClickListener(this);
        nameEditText = (EditText) findViewById(R.id.nameET);
        nameEditText.addTextChangedListener(new NameTextWatcher(this));
        // The views are filled before the receiver is registered, so a result broadcast always
        // finds nameEditText assigned.
        loadUserInfo();
        registerNameReceiver();
    }

    @Override
    public void onClick(View v) {
        // Tapping the account row hides the keyboard and asks for confirmation before logging out.
        if (accountLayout == v) {
            hideSoftInput();
            new AlertDialog.Builder(this).setTitle(R.string.accountactivity_exit_account).setMessage(R.string.accountactivity_exit_confirm)
                    .setPositiveButton(R.string.Ensure, new ExitAccountClickListener(this)).setNegativeButton(R.string.Cancel, null).create().show();
        } else if (confirmButton == v) {
            hideSoftInput();
            submitName();
        }
    }

    private Handler handler = new AccountHandler(this);

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with registerNameReceiver in initData; the receiver is registered once per
        // activity instance.
        unregisterNameReceiver();
    }

    /**
     * Run once the user's details have arrived: shows them again.
     */
    static class UserInfoRequestListener implements Runnable {
        private final AccountActivity activity;

        UserInfoRequestListener(AccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.loadUserInfo();
        }
    }

    /**
     * The confirm button shows only while the name differs from the saved one.
     */
    static class NameTextWatcher implements TextWatcher {
        private final AccountActivity activity;

        NameTextWatcher(AccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean changed = !s.toString().equals(activity.originalName);
            // The confirm button and the modify hint are shown in turn: an edited name shows the
            // button, and an unchanged name shows the hint.
            activity.confirmButton.setVisibility(changed ? View.VISIBLE : View.GONE);
            activity.modifyText.setVisibility(changed ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Leaves the account: the session is cleared and every screen hears of the logout.
     */
    static class ExitAccountClickListener implements DialogInterface.OnClickListener {
        private final AccountActivity activity;

        ExitAccountClickListener(AccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clears the stored session before the broadcast, so screens reacting to the logout
            // already see it gone.
            App.getInstance().getUserSession().resetPreferences();
            // BaseActivity's logout receiver picks this up in every registered activity, including
            // this one, through handleLogoutBroadcast.
            activity.sendBroadcast(new Intent("ACTION_LOGOUT"));
        }
    }

    /**
     * Reply to the user-details request.
     */
    static class AccountHandler extends Handler {
        private final AccountActivity activity;

        AccountHandler(AccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Closes any progress dialog, then redraws from whatever user info is now stored.
            activity.dismissProgressDialog();
            activity.loadUserInfo();
        }
    }
}
