/*
 * Opens a single invoice application screen directly, chosen by the intent action, and closes as
 * soon as that application is made or cancelled. initLayout needs a logged-in user id from the
 * session. On first creation it routes the intent through handleIntent to either a single-trip
 * application or an application against the whole balance. On re-creation it only restores the
 * amounts. The completion callbacks write the new balance to SpecialCarCache before finishing.
 */
package com.selnoren.taxi.passenger.activity.specialcar.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.specialcar.invoice.SpecialCarInvoiceFeeApplyFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.invoice.SpecialCarInvoiceTripApplyFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.invoice.SpecialCarInvoiceTripListFragment;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票申请界面
 * 
 */
public class SpecialCarInvoiceApplyActivity
		extends BaseFragmentActivity
		implements SpecialCarInvoiceFeeApplyFragment.OnSpecialCarInvoiceFeeApplyListener,
		SpecialCarInvoiceTripApplyFragment.OnSpecialCarInvoiceTripApplyLietener {

	/**
	 * 发票的余额，一般是全部申请时使用的参数名
	 */
	public static final String EXTRA_TOTAL_INVOICE_FEE = "total_invoice_fee";
	/**
	 * 服务单申请时使用的发票编号
	 */
	public static final String EXTRA_TRIP_INVOICE_ID = "trip_invoice_id";
	/**
	 * 服务单申请时使用的额度
	 */
	public static final String EXTRA_TRIP_INVOICE_AMOUNT = "trip_invoice_amount";

	/**
	 * These actions are compared case-insensitively in handleIntent, and an intent with any other
	 * action adds no fragment.
	 */
	public static final String ACTION_TRIP_INVOICE_APPLY =
			"com.selnoren.taxi.passenger.action.TRIP_INVOICE_APPLY";
	public static final String ACTION_TOTAL_INVOICE_APPLY =
			"com.selnoren.taxi.passenger.action.TOTAL_INVOICE_APPLY";

	private String userId;
	private String tripInvoiceId;
	/**
	 * Each amount stays at 0 when its extra or saved key is absent.
	 */
	private double tripInvoiceAmount;
	private double totalInvoiceFee;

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
		// The user id comes from the session, not the intent, and is not saved in the state
		// bundle, so it is re-read on every creation. A missing session or an empty id closes the
		// screen before anything is added.
		UserSession userSession = App.getInstance().getUserSession();
		if (userSession != null) {
			userId = userSession.getUserId();
		}
		if (TextUtils.isEmpty(userId)) {
			finish();
			return;
		}

		// Only a fresh start adds a fragment. After re-creation the fragment manager restores it,
		// and restoreState only refills the fields.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (intent != null) {
				handleIntent(intent);
			}
			else {
				finish();
				return;
			}
		}
		else {
			restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved keys are the intent extra names, which restoreState reads back.
		outState.putString(EXTRA_TRIP_INVOICE_ID, tripInvoiceId);
		outState.putDouble(EXTRA_TRIP_INVOICE_AMOUNT, tripInvoiceAmount);
		outState.putDouble(EXTRA_TOTAL_INVOICE_FEE, totalInvoiceFee);

		super.onSaveInstanceState(outState);
	}

	/**
	 * 服务单申请完毕后，直接退出本界面
	 */
	@Override
	public void onSpecialCarInvoiceTripApplied(double amount, int count) {
		// 更新发票余额
		SpecialCarCache.getInstance().setSavedDoubleValue(amount);
		// The trip path has just stored amount itself as the new balance, and the screen then
		// closes.
		finish();
	}

	/**
	 * 发票申请完毕后，直接退出本界面
	 */
	@Override
	public void onSpecialCarInvoiceFeeApplied(double amount, int count) {
		// 设置发票余额
		SpecialCarCache.getInstance().setSavedDoubleValue(totalInvoiceFee - amount);
		// The fee path stores the total minus the applied amount, so a total of 300 and an amount
		// of 100 leave 200, and the screen then closes.
		finish();
	}

	@Override
	public void onSpecialCarInvoiceFeeApplyCancel() {
		// Cancelling either screen closes the activity, and the isFinishing check avoids calling
		// finish a second time.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public void onSpecialCarInvoiceTripApplyCancel() {
		if (!isFinishing()) {
			finish();
		}
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (ACTION_TRIP_INVOICE_APPLY.equalsIgnoreCase(action)) {
			// 服务单的申请
			applyTripInvoice(intent);
		}
		else if (ACTION_TOTAL_INVOICE_APPLY.equalsIgnoreCase(action)) {
			// 全部费用的申请
			applyTotalInvoice(intent);
		}
	}

	private void restoreState(Bundle savedInstanceState) {
		// 恢复服务单申请发票编号
		if (savedInstanceState.containsKey(EXTRA_TRIP_INVOICE_ID)) {
			// Each value is restored only when its key is present, so a missing key leaves the
			// field at its default.
			tripInvoiceId = savedInstanceState.getString(EXTRA_TRIP_INVOICE_ID, "");
		}
		// 恢复服务单发票申请额度
		if (savedInstanceState.containsKey(EXTRA_TRIP_INVOICE_AMOUNT)) {
			tripInvoiceAmount = savedInstanceState.getDouble(EXTRA_TRIP_INVOICE_AMOUNT, 0);
		}
		// 恢复总发票额度
		if (savedInstanceState.containsKey(EXTRA_TOTAL_INVOICE_FEE)) {
			totalInvoiceFee = savedInstanceState.getDouble(EXTRA_TOTAL_INVOICE_FEE, 0);
		}
	}

	/**
	 * 按服务单申请，跳转发票填写界面
	 */
	private void applyTripInvoice(Intent intent) {
		if (intent.hasExtra(EXTRA_TRIP_INVOICE_ID)) {
			tripInvoiceId = intent.getStringExtra(EXTRA_TRIP_INVOICE_ID);
		}
		if (intent.hasExtra(EXTRA_TOTAL_INVOICE_FEE)) {
			totalInvoiceFee = intent.getDoubleExtra(EXTRA_TOTAL_INVOICE_FEE, 0);
		}
		if (intent.hasExtra(EXTRA_TRIP_INVOICE_AMOUNT)) {
			tripInvoiceAmount = intent.getDoubleExtra(EXTRA_TRIP_INVOICE_AMOUNT, 0);
		}

		// A one-item list is built from the trip id and amount so the trip apply fragment, which
		// takes a list, can serve a single trip. The other item fields are passed as 0L and null.
		List<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> tripItems =
				new ArrayList<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem>();
		tripItems.add(SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem.create(tripInvoiceId,
		                                               tripInvoiceAmount,
		                                               0L,
		                                               null,
		                                               null));

		// The fragment receives totalInvoiceFee as its balance, not the trip amount.
		SpecialCarInvoiceTripApplyFragment fragment =
				new SpecialCarInvoiceTripApplyFragment(userId, totalInvoiceFee, tripItems);
		getSupportFragmentManager().beginTransaction()
		                           .add(R.id.root_view, fragment)
		                           .commit();
	}

	/**
	 * 按发票申请，跳转发票填写界面
	 */
	private void applyTotalInvoice(Intent intent) {
		if (intent.hasExtra(EXTRA_TOTAL_INVOICE_FEE)) {
			totalInvoiceFee = intent.getDoubleExtra(EXTRA_TOTAL_INVOICE_FEE, 0);
		}

		// Uses totalInvoiceFee, which stays 0 when the extra is missing.
		SpecialCarInvoiceFeeApplyFragment fragment =
				new SpecialCarInvoiceFeeApplyFragment(userId, totalInvoiceFee);
		getSupportFragmentManager().beginTransaction()
		                           .add(R.id.root_view, fragment)
		                           .commit();
	}
}
