package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;

/**
 * Edits the passenger's name from the account screen. It opens with the current name; the new one
 * goes to the server as the profile name (request 20002), and on success it is stored in the
 * session's user info and the screen closes. The left title button goes back unchanged.
 */
@SuppressLint("ValidFragment")
public class UpdateUserNameFragment extends BaseSettingFragment implements View.OnClickListener {

	private static final int MAX_NAME_LENGTH = 16;

	PublishTransactionListener publishListener;
	private String nickName;

	protected EditText nickNameEdit;
	private View clearButton;
	protected Button confirmButton;

	public UpdateUserNameFragment() {
	}

	public UpdateUserNameFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public void setPublishTransactionListener(PublishTransactionListener publishListener) {
		this.publishListener = publishListener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_setnickname;
	}

	@Override
	public void onViewCreated() {
		setUpTitleBar();
		clearButton = findView(R.id.clear_name);
		clearButton.setOnClickListener(this);
		nickNameEdit = findView(R.id.nickname_edittext);
		confirmButton = findView(R.id.setnickname_confirm);
		confirmButton.setOnClickListener(this);
		fillName();
		nickNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean hasText = s.toString().trim().length() > 0;
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				confirmButton.setEnabled(hasText);
			}
		});
	}

	/** The title bar: the left button goes back. */
	protected void setUpTitleBar() {
		((TextView) findView(R.id.titlebarTV)).setText(R.string.profiesetactivity_modify_nickname);
		findView(R.id.titlebarLeftButton).setOnClickListener(this);
		findView(R.id.titlebarRightTV).setVisibility(View.GONE);
	}

	/** The editor opens with the current name. */
	protected void fillName() {
		nickNameEdit.setText(App.getInstance().getUserInfo().getPassengerInfo().getName());
		confirmButton.setEnabled(nickNameEdit.getText().toString().trim().length() > 0);
	}

	/** The message shown when the name is left empty. */
	protected int getEmptyNameTip() {
		return R.string.profiesetactivity_input_nickname;
	}

	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			nickNameEdit.setText("");
		} else if (v == confirmButton) {
			submitNickName();
		} else {
			hideSoftKeyboard();
			publishListener.getPublishFragmentsManager().popFragment();
		}
	}

	private void submitNickName() {
		nickName = nickNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			showToast(getString(getEmptyNameTip()));
		} else if (nickName.length() > MAX_NAME_LENGTH) {
			showToast(getString(R.string.account_input_more_16));
		} else {
			showProgressDialog(getString(R.string.assistactivity_commiting_wait));
			HttpRequest.getInstance().updateProfile(App.getInstance().getUserInfo().getPid(), nickName, "", getHttpHandler());
		}
	}

	@Override
	public void onHttpResponse(int transID, String content) {
		dismissProgressDialog();
		ResponseBean response = JsonUtil.fromJson(content, ResponseBean.class);
		if (response != null && response.getCode() == 0) {
			App.getInstance().getUserInfo().getPassengerInfo().setName(nickName);
			hideSoftKeyboard();
			publishListener.getPublishFragmentsManager().popFragment();
		} else {
			showToast(getString(R.string.oneclickloginactivity_nickname_error));
		}
	}

	@Override
	public void onHttpNetworkError(int transID) {
		dismissProgressDialog();
		showToast(getString(R.string.oneclickloginactivity_nickname_error));
	}
}
