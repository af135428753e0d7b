package com.selnoren.taxi.passenger.fragment.login;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.setting.UpdateUserNameFragment;

/**
 * Asks a passenger without a name for a nickname after login: the name editor, opened empty. The
 * name goes to the server as the profile name (request 20002); on success it is stored in the
 * session's user info and the screen closes. The right title button skips the step. type tells
 * where the screen was opened from.
 */
@SuppressLint("ValidFragment")
public class SetNickNameFragment extends UpdateUserNameFragment {

	private int type;

	public SetNickNameFragment() {
	}

	public SetNickNameFragment(FragmentManager fragmentManager, int type) {
		super(fragmentManager);
		this.type = type;
	}

	/** The title bar: no way back, the right button skips the step. */
	@Override
	protected void setUpTitleBar() {
		((TextView) findView(R.id.titlebarTV)).setText(R.string.set_nick_title);
		findView(R.id.titlebarLeftButton).setVisibility(View.GONE);
		TextView skipButton = findView(R.id.titlebarRightTV);
		skipButton.setText(R.string.lottery_web_ingore);
		skipButton.setOnClickListener(this);
	}

	/** The editor opens empty. */
	@Override
	protected void fillName() {
		confirmButton.setEnabled(false);
	}

	@Override
	protected int getEmptyNameTip() {
		return R.string.oneclickloginactivity_nickname_not_input;
	}
}
