/*
 * Lets a signed-in user set a first password or change an existing one. onCreate picks the mode
 * from whether the AccountManager account already holds a password: with one, the old-password
 * field is shown, and without one, a notice is shown instead. Saving validates the fields and
 * sends updatePassword. Its reply arrives in the handler and closes the screen on success, or
 * shows the server's message and code.
 */
package com.selnoren.taxi.passenger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.response.SimpleResponse;
import com.selnoren.taxi.util.PhoneValidator;
import com.selnoren.taxi.util.ToastUtil;

public class PasswordSetActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout noticeLayout;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	EditText confirmPasswordInput;
	/**
	 * Replies from RequestManager arrive here by command id, with the response in msg.obj, which
	 * is null when nothing usable came back. Each branch dismisses the progress dialog shown when
	 * the request started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestCommand.CMD_ACCOUNT_UPDATE_PASSWORD: {// 更新密码
				dismissProgressDialog();
				SimpleResponse result = (SimpleResponse) msg.obj;
				if (result != null) {
					if (result.getCode() == 0) {
						ToastUtil.show(PasswordSetActivity.this, R.string.oneclickloginactivity_modif_psw_succ);
						finish();
					} else {
						ToastUtil.showText(PasswordSetActivity.this, result.getMsg() + "[" + result.getCode() + "]");
					}
				} else {
					ToastUtil.show(PasswordSetActivity.this, R.string.oneclickloginactivity_timeout_and_recheck_input_and_password);
				}
				break;
			}
			// For the reset command, any non-null response shows the success toast and closes the
			// screen.
			case RequestCommand.CMD_ACCOUNT_RESETTING_PASSWORD: {
				dismissProgressDialog();
				SimpleResponse result = (SimpleResponse) msg.obj;
				if (result != null) {
					ToastUtil.show(PasswordSetActivity.this, R.string.oneclickloginactivity_modif_psw_succ);
					finish();
				} else {
					ToastUtil.show(PasswordSetActivity.this, R.string.oneclickloginactivity_modif_psw_failed);
				}

				break;
			}
			}
		};
	};
	/**
	 * Stops at the first failure, each case showing one toast. The old password's format is
	 * checked only while its field is visible, then the new and confirm formats, then that the new
	 * and confirm values are exactly equal.
	 */
	private boolean validatePasswords(String oldPassword, String newPassword, String confirmPassword) {
		if (oldPasswordInput.getVisibility() == View.VISIBLE && !PhoneValidator.isValidPassword(oldPassword, false)) {
			ToastUtil.show(PasswordSetActivity.this, R.string.regist_password_error);
			return false;
		} else if (!PhoneValidator.isValidPassword(newPassword, false)) {
			ToastUtil.show(PasswordSetActivity.this, R.string.regist_password_error);
			return false;
		} else if (!PhoneValidator.isValidPassword(confirmPassword, false)) {
			ToastUtil.show(PasswordSetActivity.this, R.string.regist_password_error);
			return false;
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtil.show(PasswordSetActivity.this, R.string.different_password_error);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn1) {
			finish();
		} else if (v.getId() == R.id.save) {
			String oldPassword = oldPasswordInput.getText().toString();
			String newPassword = newPasswordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText().toString();

			if (validatePasswords(oldPassword, newPassword, confirmPassword)) {
				showProgressDialog(getString(R.string.oneclickloginactivity_modifying_psw));
				// 修改旧密码
				RequestManager.getInstance().updatePassword(AccountManager.getInstance().getAccount().getAccountId(), oldPassword,
						newPassword, handler);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_set);

		final Button backBtn = (Button) findViewById(R.id.title_left_btn1);
		final TextView titleText = (TextView) findViewById(R.id.title);

		noticeLayout = (LinearLayout) findViewById(R.id.passset_notice);
		oldPasswordInput = (EditText) findViewById(R.id.password0);
		newPasswordInput = (EditText) findViewById(R.id.password1);
		confirmPasswordInput = (EditText) findViewById(R.id.password2);
		Button saveTitle = (Button) findViewById(R.id.save);

		// The mode is fixed here, and validatePasswords relies on the old field's visibility set
		// in this branch.
		if (!TextUtils.isEmpty(AccountManager.getInstance().getAccount().getPassword())) {// 用户已有密码
			titleText.setText(R.string.modify_password);
			oldPasswordInput.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
		} else {
			titleText.setText(R.string.set_password);
			oldPasswordInput.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.VISIBLE);
		}
		backBtn.setText(R.string.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		saveTitle.setOnClickListener(this);
	}
}
