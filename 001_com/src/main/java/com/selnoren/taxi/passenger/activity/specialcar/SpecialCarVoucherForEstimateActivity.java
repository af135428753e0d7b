/*
 * Lets the user pick a voucher for a fare estimate, leaving the list to a
 * SpecialCarVoucherSelectFragment placed in the root view. The user id and current voucher id come
 * from the intent on first start and from saved state after recreation, and onSaveInstanceState
 * writes them back under the same keys. Each fragment callback ends the activity: choosing a
 * voucher returns RESULT_OK with status true and the chosen id, resetting returns RESULT_OK with
 * status false, and back returns RESULT_CANCELED.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarVoucherSelectFragment;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;

public class SpecialCarVoucherForEstimateActivity extends BaseFragmentActivity implements SpecialCarVoucherSelectFragment.OnVoucherSelectionEventListener {

	public static final String EXTRA_VOUCHER_ID = "voucher_id";
	public static final String EXTRA_VOUCHER_ID_SELECTED = "voucher_id_selected";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_VOUCHER_STATUS = "voucher_status";

	private static final String STATE_VOUCHER_ID = "voucher_id";
	private static final String STATE_USER_ID = "user_id";

	private String userId;
	private String voucherId;

	@Override
	public int getLayoutResId() {
		return R.layout.simple_fragment_container;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public void initLayout(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState);

		// Saved state takes precedence over the intent; a missing extra leaves its field null, and
		// the fragment then receives null.
		if (savedInstanceState != null) {

			this.userId = savedInstanceState.getString(STATE_USER_ID);
			this.voucherId = savedInstanceState.getString(STATE_VOUCHER_ID);
		} else {

			Intent callIntent = getIntent();
			if (callIntent.hasExtra(EXTRA_USER_ID)) {
				this.userId = callIntent.getStringExtra(EXTRA_USER_ID);
			}

			if (callIntent.hasExtra(EXTRA_VOUCHER_ID)) {
				this.voucherId = callIntent.getStringExtra(EXTRA_VOUCHER_ID);
			}
		}

		// A new fragment is created and replaces the container's content on every initLayout,
		// including after recreation.
		SpecialCarVoucherSelectFragment specialCarVoucherSelectFragment = new SpecialCarVoucherSelectFragment(voucherId,userId);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_view, specialCarVoucherSelectFragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putString(STATE_USER_ID, this.userId);
		outState.putString(STATE_VOUCHER_ID, this.voucherId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackButtonClicked(View v) {
		this.setResult(Activity.RESULT_CANCELED);
		this.finish();
		this.overridePendingTransition(R.anim.activity_no_anim, R.anim.fragment_custom_right_out);
	}

	@Override
	public void onVoucherSelected(VoucherListResponse.Voucher voucher, Runnable callback) {
		// The result carries the chosen voucher's vid under EXTRA_VOUCHER_ID_SELECTED, alongside a
		// true status flag.
		Intent intent = new Intent();
		intent.putExtra(EXTRA_VOUCHER_STATUS, true);
		intent.putExtra(EXTRA_VOUCHER_ID_SELECTED, voucher.getVid());
		setResult(Activity.RESULT_OK, intent);
		this.finish();
		this.overridePendingTransition(R.anim.activity_no_anim, R.anim.fragment_custom_right_out);
	}

	@Override
	public void onResetVoucherSelected(Runnable callback) {
		// Gives RESULT_OK with status false and no id, so the caller can tell a reset apart from a
		// back press, which gives RESULT_CANCELED.
		Intent intent = new Intent();
		intent.putExtra(EXTRA_VOUCHER_STATUS,false);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
		overridePendingTransition(R.anim.activity_no_anim, R.anim.fragment_custom_right_out);
	}
}
