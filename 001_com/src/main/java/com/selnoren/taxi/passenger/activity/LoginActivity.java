/*
 * Shows a phone-and-password login form, checks both fields locally, then sends them to
 * LoginService together with the device id, app version and session push token. The reply comes
 * back as a Message to LoginHandler. onCreate reads the type from manifest meta-data before
 * anything else, because the title-bar setup and onClick both branch on it. Screens opened here
 * with request code 100 report back through onActivityResult. An OK result there, or a successful
 * login, closes this screen with OK as well.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoren.taxi.LoginService;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.util.PhoneValidator;
import com.selnoren.taxi.util.ToastUtil;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.response.SimpleResponse;

/**
 * Login screen whose behaviour comes from the "type" meta-data on its own manifest entry. Type
 * 10004 sends forget-password and registration to components in the com.selnoren.taxi.driver
 * package; any other type stays in the passenger package.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit;
    EditText pwdEdit;
    private TextView forgetPwdView;
    private Button loginButton;
    private LoginService loginService = new LoginService();
    /**
     * Created while the activity is constructed on the UI thread, so LoginService's reply is
     * handled on that thread and may touch views directly.
     */
    private Handler handler = new LoginHandler(this);
    /**
     * Fixed targets for explicit intents. The driver ones point into another package, so starting
     * them depends on that package being installed.
     */
    public static final ComponentName forgetPasswordComponent=new ComponentName("com.selnoren.taxi.passenger", "com.selnoren.taxi.passenger.activity.ForgetPasswordActivity");
    public static final ComponentName publishActivityComponent=new ComponentName("com.selnoren.taxi.passenger", "com.selnoren.taxi.passenger.activity.publish.PublishActivity");
    public static final ComponentName driverRegistComponent=new ComponentName("com.selnoren.taxi.driver", "com.selnoren.taxi.driver.activity.RegistActivity");
    public static final ComponentName driverForgetPasswordComponent=new ComponentName("com.selnoren.taxi.driver", "com.selnoren.taxi.driver.activity.ForgetPasswordActivity");
    public static final ComponentName driverTokenValidComponent=new ComponentName("com.selnoren.taxi.driver", "com.selnoren.taxi.driver.activity.TokenValidActivity");
    /**
     * Set from the manifest "type" entry in onCreate. 10004 selects the driver forget-password and
     * registration flows. Any other value selects the passenger flow, and Bundle.getInt gives 0
     * when the key is absent.
     */
    int loginType;
    /**
     * Nothing is sent while a field is invalid. The progress dialog shown here is dismissed by
     * LoginHandler when the reply arrives, whatever its outcome.
     */
    private void submitLogin() {
        String phone = phoneEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        if(validateInput(phone, password)) {
            showProgressDialog(getString(R.string.logining));
            loginService.login(loginType, phone, password, DeviceUtil.getDeviceId(this),getString(R.string.app_version_name), App.getInstance().getUserSession().getPushToken(),handler);
        }
    }

    /**
     * Checks the phone before the password and stops at the first failure, so at most one toast
     * shows. For example, a bad phone with a bad password reports only the phone.
     */
    private boolean validateInput(String phone, String password) {
    	boolean isPass=true;
    	if(!PhoneValidator.isValidPhone(phone,false)){
    		isPass=false;
			ToastUtil.show(this,R.string.forgetpasswordactivity_phone_number_bad_forms);
    	}else if(!PhoneValidator.isValidPassword(password,false)){
    		isPass=false;
			ToastUtil.show(this,R.string.loginactivity_psw_bad_forms);
    	}
        return isPass;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is shared by forget-password and registration, so an OK from either one
        // also ends this login screen with OK for its own caller.
        if( requestCode == 100 && resultCode == Activity.RESULT_OK ){
                setResult(Activity.RESULT_OK);
                finish();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == forgetPwdView) {
            Intent intent = new Intent();
            if(loginType == 10004) {
                intent.setComponent(driverForgetPasswordComponent);
            } else {
                intent.setComponent(forgetPasswordComponent);
            }
            // Carries the typed phone over, even if empty, so the forget-password screen can start
            // from it.
            intent.putExtra("phone", phoneEdit.getText().toString());
                startActivityForResult(intent, 100);
            } else if ( view.getId() == R.id.title_left_btn1) {
                finish();
            } else if (view.getId() == R.id.title_right_btn1 ) {
                if(loginType == 10004) {
                    Intent intent = new Intent();
                    intent.setComponent(driverRegistComponent);
                    startActivityForResult(intent, 100);
                }
                else{
                finish();
                }
            } else if(view == loginButton) {
                submitLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Meta-data is read from this component's own manifest entry, and it must be in
            // loginType before the title buttons are chosen below.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            loginType=info.metaData.getInt("type");
        } catch (PackageManager.NameNotFoundException e) {
        }
        setContentView(R.layout.login);
        // A non-empty "msg" extra is shown in a dialog over the form. Both of its listeners only
        // dismiss it, so the form stays usable.
        String message=getIntent().getStringExtra("msg");
        if(!TextUtils.isEmpty(message)){
            showCancelableDialog(getString(R.string.chatwaitactivity_back), message, new DialogConfirmListener(this), true, new DialogCancelListener(this));
        }
        titleView = (TextView) findViewById(R.id.title);
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        pwdEdit = (EditText) findViewById(R.id.login_pwd);
        forgetPwdView = (TextView) findViewById(R.id.login_forget_pwd);
        loginButton = (Button) findViewById(R.id.login_login);
        forgetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleView.setText(R.string.login);
        forgetPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Only type 10004 shows and listens to the right-hand register button. Other types show
        // the left back button, which finishes this screen.
        if(loginType == 10004) {
            Button btn = (Button) findViewById(R.id.title_right_btn1);
            btn.setText(R.string.loginactivity_regist);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
        } else {
            Button btn = (Button)findViewById(R.id.title_left_btn1);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
        }
        // The "phone" extra wins over the phone stored in the user session. When either one is
        // present, focus moves to the password field.
        String phone=getIntent().getStringExtra("phone");
        if(TextUtils.isEmpty(phone)){
            phone=App.getInstance().getUserSession().getPhone();
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            pwdEdit.requestFocus();
        }
	}

    /**
     * The login reply: success closes the screen with OK, so the caller sees the login as done;
     * a failure shows the server's message with its code.
     */
    static class LoginHandler extends Handler {
        private final LoginActivity activity;

        LoginHandler(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismissed before branching so the spinner clears on timeout, success and server
            // error alike.
            activity.dismissProgressDialog();
            SimpleResponse response = (SimpleResponse) msg.obj;
            // A null obj is treated as no reply and is reported as a network timeout.
            if (response == null) {
                ToastUtil.show(activity, R.string.oneclickloginactivity_timeout_and_recheck_please_net_connect);
            } else if (response.getCode() == 0) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // Shows the server text with its code in brackets, for example a message "bad
                // password" with code 5 shows as "bad password[5]".
                ToastUtil.showText(activity, response.getMsg() + "[" + response.getCode() + "]");
            }
        }
    }

    /**
     * Closes the "msg" dialog; the user stays on the login screen.
     */
    static class DialogConfirmListener implements DialogInterface.OnClickListener {
        private final LoginActivity activity;

        DialogConfirmListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Handles cancelling the "msg" dialog. Like the confirm listener it only dismisses the dialog
     * and leaves the login form in place.
     */
    static class DialogCancelListener implements DialogInterface.OnCancelListener {
        private final LoginActivity activity;

        DialogCancelListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    }
}
