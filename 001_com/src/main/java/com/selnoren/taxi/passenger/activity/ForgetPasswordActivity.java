/*
 * Runs a two-step phone check in a ViewFlipper. Child 0 takes a phone number and requests a
 * verification code (transaction 10002). Child 1 takes that code and sends it to be checked
 * (10003). ForgetHandler gets both replies: it shows the code page after a code is sent, and opens
 * PasswordSetActivity with RESULT_OK after the code is accepted. A 60-second ResendCountDownTimer
 * controls resending through the shared canResend flag and the resend button's enabled state. The
 * phone field keeps the last number a code was requested for, and it is used both in that request
 * and in the check.
 */
package com.selnoren.taxi.passenger.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.PhoneValidator;
import com.selnoren.taxi.util.ToastUtil;
import com.selnoren.taxi.response.SimpleResponse;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText numberPrefixInput;
    private LinearLayout agreePanel;
    private Button nextButton;
    private TextView titleView;

    private Button backButton;

    private EditText verifyInput;
    private TextView verifyLabel;
    private Button resendButton;
    private Button loginButton;

    private ViewFlipper flipper;

    private ResendCountDownTimer resendTimer;

    private boolean canResend = true;

    private Handler handler = new ForgetHandler(this);

    /**
     * Sets up the phone page from the shared layout: the agreement panel is hidden and the notice
     * text is shown.
     */
    private void setupStepOne() {
        flipper = (ViewFlipper) findViewById(R.id.regist_flipper);
        numberPrefixInput = (EditText) findViewById(R.id.regist_v1_number_prefix);
        phoneInput = (EditText) findViewById(R.id.regist_v1_phone);
        agreePanel = (LinearLayout) findViewById(R.id.regist_v1_agree_pannel);
        nextButton = (Button) findViewById(R.id.regist_v1_next);
        agreePanel.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.regist_v1_notice)).setVisibility(View.VISIBLE);
    }


    /**
     * Reads the code from the input rather than from the parameter. An empty code only shows a
     * toast. Otherwise it sends the requested phone, the code, the device id, the version name and
     * the token; the reply comes back as what 10003, and the handler dismisses the progress
     * dialog.
     */
    private void verifyCode(String code) {
        String verifyCode = verifyInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(ForgetPasswordActivity.this, R.string.forgetpasswordactivity_input_auth_codes);
            return;
        }
        showProgressDialog(getString(R.string.forgetpasswordactivity_authing));
        RequestManager.getInstance().verifyAuthCode(10003, phone, verifyCode,
                DeviceUtil.getDeviceId(this), getString(R.string.app_version_name), App.getInstance().getToken(), handler);
    }

    private void setupStepTwo() {
        verifyInput = (EditText) findViewById(R.id.regist_v2_verify);
        verifyLabel = (TextView) findViewById(R.id.regist_v2_label);
        resendButton = (Button) findViewById(R.id.resend_verify_code);
        resendButton.setOnClickListener(new ResendClickListener(this));
        loginButton = (Button) findViewById(R.id.regist_v2_login);
        loginButton.setOnClickListener(this);
    }

    /**
     * Cancelling first keeps at most one countdown running. Building the timer already disables
     * the resend button and clears canResend, before start is called.
     */
    private void startResendTimer() {
        cancelResendTimer();
        resendTimer = new ResendCountDownTimer(60000, 1000);
        resendTimer.start();
    }

    /**
     * 展示验证登陆页面
     */
    final void showVerifyStep(String code) {
        // Flips only when the code page is not already shown, so a resend that succeeds does not
        // move past it.
        if (flipper.getDisplayedChild() != 1) {
            titleView.setText(R.string.verify);
            // The label joins the prefix input and the requested number, e.g. "+86 - 13800000000"
            // after the localized text.
            verifyLabel.setText(getString(R.string.forgetpasswordactivity_your_number) + numberPrefixInput.getText().toString() + " - " + phone);
            backButton.setVisibility(View.VISIBLE);
            flipper.setInAnimation(this, R.anim.push_right_in);
            flipper.setOutAnimation(this, R.anim.push_left_out);
            flipper.showNext();
        }

        // canResend is true only when no countdown is running. In that case the input gets the
        // given code and a new 60 s countdown starts. Returning with the same number during a
        // countdown only flips the page.
        if (canResend) {
            verifyInput.setText(code);
            startResendTimer();
        }
    }

    final void cancelResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    /**
     * On the phone page the header back button closes the screen; on the code page it returns to
     * the phone page.
     */
    private void handleHeaderBack() {
        switch (flipper.getDisplayedChild()) {
            case 0:
                finish();
                break;
            case 1:
                showPhoneStep();
                break;
            default:
                break;
        }
    }

    /**
     * Last number a code was requested for. It is set before validation, so it can hold text that
     * was rejected.
     */
    String phone;

    /**
     * 请求验证码
     */
    final void requestVerifyCode() {
        // Example: a code was requested for X, the user went back, and taps next with X within 60
        // s. The code page reappears, no request is sent, and the countdown keeps running. A
        // different number, or an ended countdown, goes on to a new request.
        if (phoneInput.getText().toString().equals(phone) && !canResend) {
            showVerifyStep(null);
            return;
        }

        // Marks resending as allowed so that, when a code for a new number arrives, showVerifyStep
        // restarts the countdown; the old one is cancelled there.
        canResend = true;
        phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, R.string.forgetpasswordactivity_input_phone_number);
        } else if (!PhoneValidator.isValid(phone, false)) {
            ToastUtil.showToast(this, R.string.forgetpasswordactivity_phone_number_bad_forms);
        } else {
            showProgressDialog(this.getString(R.string.forgetpasswordactivity_getting_auth_codes));
            // The reply arrives at handler as what 10002, and the progress dialog stays up until
            // then.
            RequestManager.getInstance().requestAuthCode(10002, phone, DeviceUtil.getDeviceId(this),
                    getString(R.string.app_version_name), App.getInstance().getToken(), handler);
        }
    }

    /**
     * Uses the reverse animations so the phone page slides back in, and restores the phone-page
     * title.
     */
    private void showPhoneStep() {
        titleView.setText(R.string.forgetpasswordactivity_login_number_verify);
        backButton.setVisibility(View.VISIBLE);
        flipper.setInAnimation(this, R.anim.push_left_in);
        flipper.setOutAnimation(this, R.anim.push_right_out);
        flipper.showPrevious();
    }

    /**
     * On the code page, the system back key returns to the phone page instead of closing.
     */
    @Override
    public void onBackPressed() {
        if (flipper.getDisplayedChild() == 1) {
            flipper.setInAnimation(this, R.anim.push_left_in);
            flipper.setOutAnimation(this, R.anim.push_right_out);
            flipper.showPrevious();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            requestVerifyCode();
        } else if (v == loginButton) {
            verifyCode(verifyInput.getText().toString());
        } else if (v == backButton) {
            handleHeaderBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_key_login);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.title_left_btn1);
        setupStepOne();
        setupStepTwo();
        // This local variable only fills the input. The phone field stays null until a code is
        // requested. setSelection puts the cursor after the prefilled text.
        String phone = getIntent().getStringExtra("phone");
        phoneInput.setText(phone);
        phoneInput.setSelection(phoneInput.getText().length());

        titleView.setText(R.string.forgetpasswordactivity_login_number_verify);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating the button after destroy.
        cancelResendTimer();
    }

    /**
     * An inner class, so it changes resendButton and canResend of its activity directly. The
     * constructor disables resending as soon as the timer is built.
     */
    class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            resendButton.setEnabled(false);
            canResend = false;
        }

        @Override
        public void onFinish() {
            resendButton.setEnabled(true);
            resendButton.setText(R.string.resend_verify_code);
            canResend = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59400 ms shows 59.
            int secs = (int) (millisUntilFinished / 1000);
            resendButton.setText(getString(R.string.resend_verify_code_sec, secs));
        }
    }

    /**
     * Replies to the code request (10002) and the code check (10003). A sent code moves on to the
     * code page; a checked code logs the user in, so the screen opens the password setting and
     * closes with OK.
     */
    static class ForgetHandler extends Handler {
        private final ForgetPasswordActivity activity;

        ForgetHandler(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every reply closes the progress dialog first, whether it succeeded or not.
            activity.dismissProgressDialog();
            // A null object is treated as a network timeout.
            SimpleResponse response = (SimpleResponse) msg.obj;
            if (response == null) {
                ToastUtil.showToast(activity, R.string.oneclickloginactivity_timeout_and_recheck_please_net_connect);
                return;
            }
            if (response.getCode() != 0) {
                // A failure shows the server message followed by its code in brackets, and the
                // current page stays.
                ToastUtil.showText(activity, response.getMsg() + "[" + response.getCode() + "]");
                return;
            }
            switch (msg.what) {
                case 10002:
                    // With a null code the input is filled with null and the countdown starts, as
                    // long as no countdown is running.
                    activity.showVerifyStep(null);
                    break;
                case 10003:
                    // Stops the countdown before leaving, so it does not tick after this screen is
                    // gone.
                    activity.cancelResendTimer();
                    activity.startActivity(new Intent(activity, PasswordSetActivity.class));
                    activity.setResult(RESULT_OK);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks for a new code once the countdown has ended.
     */
    static class ResendClickListener implements View.OnClickListener {
        private final ForgetPasswordActivity activity;

        ResendClickListener(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The button is enabled only after the countdown ends. By then canResend is true, so a
            // new request is sent even for the same number.
            activity.requestVerifyCode();
        }
    }
}
