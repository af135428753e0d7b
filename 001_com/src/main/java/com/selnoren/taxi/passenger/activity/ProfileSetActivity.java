/*
 * Edits the passenger's nickname: saveNickname checks that it is 2 to 16 characters, sends it
 * through RequestManager, and NicknameHandler handles the reply. A saved name finishes the screen
 * with RESULT_OK, while an error keeps it open with a toast. The "forceFill" extra makes the
 * screen mandatory: no back button, no prefill, and the back key ignored, so leaving needs a
 * successful save.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.response.SimpleResponse;
import com.selnoren.taxi.util.ToastUtil;

/**
 * 一键账号 编辑乘客昵称
 */
public class ProfileSetActivity extends BaseActivity implements
		View.OnClickListener {

	EditText nameEditText;
	/**
	 * Created with the activity and kept for the lifetime of the screen; replies from
	 * updateNickname arrive here.
	 */
	private Handler nicknameHandler = new NicknameHandler(ProfileSetActivity.this);
	
	private boolean forceFill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_set);
		Intent intent = getIntent();
		// A missing extra gives false, the normal edit mode.
		forceFill = intent.getBooleanExtra("forceFill", false);
		Button titleLeftBtn = (Button) findViewById(R.id.title_left_btn1);
		TextView titleTv = (TextView) findViewById(R.id.title);
		nameEditText = (EditText) findViewById(R.id.name);
		Button saveBtn = (Button)findViewById(R.id.save);
		
		if (!forceFill) {
			
			titleLeftBtn.setText(R.string.back);
			titleLeftBtn.setVisibility(View.VISIBLE);
			titleLeftBtn.setOnClickListener(this);
			
			titleTv.setText(R.string.profiesetactivity_modify_nickname);
			
			// Edit mode starts from the current nickname in the app's user info.
			nameEditText.setText(App.getInstance().getUserInfo()
					.getPassengerInfo().getName());
		} else {
			titleTv.setText(R.string.profiesetactivity_input_nickname);
		}

		// Puts the cursor after any prefilled text.
		nameEditText.setSelection(nameEditText.getText().length());
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn1) {
			finish();
		} else if (v.getId() == R.id.save) {

			saveNickname();
		}
	}

	private void saveNickname() {

		String nickname = nameEditText.getText().toString();
		// Length counts Java chars without trimming, so a two-character Chinese name gives 2 and
		// passes, and 17 characters fail.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.show(ProfileSetActivity.this, R.string.oneclickloginactivity_nickname_not_input);
		} else if (nickname.length() < 2 || nickname.length() > 16) {
			ToastUtil.show(ProfileSetActivity.this, R.string.oneclickloginactivity_input_2to16_chars);
		} else {
			// The dialog stays up until one of NicknameHandler's callbacks dismisses it.
			showProgressDialog(getString(R.string.assistactivity_commiting_wait));
			// Sends the current user's id with the new name; the third argument is passed as null.
			RequestManager.getInstance().updateNickname(AccountManager.getInstance().getCurrentUser().getUserId(), nickname, null, nicknameHandler);
		}
	}
	
	@Override
	public void onBackPressed() {
		// In forceFill mode the back press is dropped, so the screen stays.
		if (!forceFill) {
			super.onBackPressed();
		}
	}


	/**
	 * Reply to the nickname update: a saved name closes the screen with OK, an error shows its message.
	 */
	static class NicknameHandler extends KDHttpHandler {
		private final ProfileSetActivity activity;

		NicknameHandler(ProfileSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onHttpResponse(int transID, String content) {
			// Runs first so the dialog closes on every reply path.
			activity.dismissProgressDialog();
			SimpleResponse response = JsonUtil.fromJson(content, SimpleResponse.class);
			// A body that does not parse gets the same timeout toast as a network error.
			if (response == null) {
				ToastUtil.showToast(activity, R.string.oneclickloginactivity_timeout_and_recheck_please_net_connect);
				return;
			}
			// A non-zero code shows the server's message and keeps the screen open for another
			// try.
			if (response.getCode() != 0) {
				ToastUtil.showText(activity, response.getMsg());
				return;
			}
			// RESULT_OK tells the caller the name was saved.
			activity.setResult(RESULT_OK);
			activity.finish();
		}

		@Override
		public void onHttpNetworkError(int transID) {
			activity.dismissProgressDialog();
			ToastUtil.showToast(activity, R.string.oneclickloginactivity_timeout_and_recheck_please_net_connect);
		}
	}
}
