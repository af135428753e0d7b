/*
 * Shows the ride-invoice screen: the invoiceable balance, a statement built from
 * DriveGlobalConfig, a row that opens the apply screen, and a title-bar link to invoice records.
 * The balance comes from the fragment arguments. setDriveInvoiceAmount or a successful
 * DriveCanReceiptAmountEventBus event can replace it, and every display goes through showBalance.
 * Tapping the apply row opens DriveInvoiceFeeApplyFragment with request code 1. An OK result for
 * that code marks the page as applied and asks DriveInvoiceManager to query the amount again.
 * Leaving through the back button or shouldBlockClick returns RESULT_OK with the current balance
 * only after such an application, and RESULT_CANCELED otherwise.
 */
package com.mivalio.ui.drive.fragments.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.wallet.DriveInvoiceManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.drive.DriveCanReceiptAmountEventBus;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

/**
 *
 * 专车开票申请
 * 
 */
public class DriveInvoiceFragment extends KDBasePublishFragment implements View.OnClickListener {
	private ImageView backButton;
	private TextView balanceText;
	private TextView statementText;
	private LinearLayout applyLayout;
	/**
	 * Passenger id taken from the user_id argument and passed to the apply screen, the records URL
	 * and the amount query.
	 */
	private long userId;
	/**
	 * Invoiceable balance as a long, converted with DriveUtils.fenToYuan for display; it stays 0
	 * when no argument supplies it.
	 */
	private long invoiceBalance;
	/**
	 * Set only by an OK result for request code 1, and it decides which result finishWithResult
	 * returns.
	 */
	private boolean applied;
	/**
	 * Token appended to the records URL; it starts empty and keeps its last value when the stored
	 * user is missing or invalid.
	 */
	private String token = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments or missing keys leave userId and invoiceBalance at 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("user_id")) {
				userId = bundle.getLong("user_id");
			}
			if (bundle.containsKey("invoice_balance")) {
				invoiceBalance = bundle.getLong("invoice_balance");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.drive_invoice_fragment, container, false);
		initTitleBar(contentView);

		applyLayout = (LinearLayout) contentView.findViewById(R.id.drive_car_fee_apply_layout);
		applyLayout.setOnClickListener(this);

		balanceText = (TextView) contentView.findViewById(R.id.drive_invoice_balance);

		// Cleared first so the field stays empty when showBalance returns early because the
		// arguments hold no invoice_balance.
		balanceText.setText(null);
		statementText = (TextView) contentView.findViewById(R.id.invoice_statement_prominent_text_2);
		// The configured free-invoice amount fills both placeholders of the statement string.
		statementText.setText(getString(R.string.drive_invoice_statement2,
				DriveGlobalConfig.getFreeInvoiceAmount(), DriveGlobalConfig.getFreeInvoiceAmount()));
		showBalance(DriveUtils.fenToYuan(invoiceBalance));
		KDUTManager.sendPageView("Drive_Car_Invoice");
		return contentView;
	}

	private void finishWithResult() {
		if (applied) {// 申请了开票，返回RESULT_OK
			Intent intent = new Intent();
			// The reported balance is whatever invoiceBalance holds on exit, including any value
			// refreshed after the application.
			intent.putExtra("extra_result", invoiceBalance);
			setResult(Activity.RESULT_OK, intent);
		}else {// 没有申请开票，返回RESULT_CANCELED
			setResult(Activity.RESULT_CANCELED, new Intent());
		}
		KDUTManager.sendEvent("dkb");
		navigateBack();
	}

	@Override
	public boolean shouldBlockClick() {
		// Handled like the title-bar back button: the result is set, the page navigates back, and
		// true is returned.
		finishWithResult();
		return true;
	}

	@Override
	public void onClick(View v) {
		// A click on either view goes ahead only when canHandleView accepts that view with the
		// 1000L argument.
		if (canHandleView(v, 1000L)) {
			if (v == applyLayout) {
				openFeeApply();
				KDUTManager.sendEvent("dkc");
			}else if (v == backButton) {
				finishWithResult();
			}
		}
	}

	@Override
	public void onIntentUpdate(FragmentIntent fragmentIntent) {
		super.onIntentUpdate(fragmentIntent);
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onResult(requestCode, resultCode, data);
		// Request code 1 matches the request made in openFeeApply; other codes and results that
		// are not OK are ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			applied = true;
			//刷新可开发票金额
			DriveInvoiceManager.getInstance().queryReceiptAmount(userId);
		}
	}
	
	/**
	 * Rounds the double to the nearest long, so 1234.6 becomes 1235, and writes it back into the
	 * arguments so that showBalance's key check passes. Nothing happens when the fragment is not
	 * added or has no arguments.
	 */
	public void setDriveInvoiceAmount(double amount){
		if (isAdded()) {
			Bundle bundle = getArguments();
			if (bundle != null) {
				invoiceBalance = Math.round(amount);
				bundle.putLong("invoice_balance", invoiceBalance);
				showBalance(DriveUtils.fenToYuan(invoiceBalance));
			}
		}
	}

	/**
	 * The spans assume the formatted text starts with a six-character label: that label gets size
	 * 14 and the first colour, and everything after it gets the second colour. The size-50 span
	 * runs from index 6 over the amount plus one more character, so for "12.5" it covers indices 6
	 * to 10. Nothing is drawn unless the arguments contain invoice_balance.
	 */
	private void showBalance(double balance) {
		Bundle bundle = getArguments();
		if (bundle == null) return;
		if (!bundle.containsKey("invoice_balance")) return;
		String balanceStr = CommonFormater.formatDouble(balance);
		String content = String.format(getString(R.string.invoice_statement_balance_format), balanceStr);
		SpannableString styledStr = new SpannableString(content);
		final int BALANCE_PROPERTY_TEXT_COLOR = Color.parseColor("#707070");
		styledStr.setSpan(new AbsoluteSizeSpan(14, true), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		styledStr.setSpan(new ForegroundColorSpan(BALANCE_PROPERTY_TEXT_COLOR), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		final int BALANCE_VALUE_TEXT_COLOR = Color.parseColor("#00C15C");
		styledStr.setSpan(new ForegroundColorSpan(BALANCE_VALUE_TEXT_COLOR), 6, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		final int BALANCE_TEXT_SIZE = 50;
		styledStr.setSpan(new AbsoluteSizeSpan(BALANCE_TEXT_SIZE, true), 6, 6 + balanceStr.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		styledStr.setSpan(new AbsoluteSizeSpan(16, true), content.length() - 1, content.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		balanceText.setText(styledStr);
	}

	/**
	 * Wires the title-bar back button to this fragment's onClick and adds a records link, built in
	 * code, to the right-hand container with full-width layout params.
	 */
	private void initTitleBar(View root) {
		// 标题栏
		RelativeLayout titleContainerLayout = (RelativeLayout) root.findViewById(R.id.drive_invoice_title);
		backButton = (ImageView) titleContainerLayout.findViewById(R.id.titlebarLeftButton);
		backButton.setClickable(true);
		backButton.setOnClickListener(this);
		TextView titleTextView = (TextView) titleContainerLayout.findViewById(R.id.titlebarTV);
		titleTextView.setText(R.string.drive_account_invoice);
		FragmentActivity activity = getActivity();
		LinearLayout rightLayout = (LinearLayout) titleContainerLayout.findViewById(R.id.titlebarRightContainerLayout);
		final TextView recordsView = new TextView(activity);
		recordsView.setText(R.string.list_invoice_label);
		recordsView.setTextColor(getResources().getColor(R.color.special_car_invoice_records_color));
		recordsView.setClickable(true);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		recordsView.setLayoutParams(param);
		rightLayout.addView(recordsView);
		recordsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gated by ViewUtils.canClick with 1000L. The stored user is read on each tap, so
				// the URL carries the latest valid token and the userId as query parameters.
				if (ViewUtils.canClick(recordsView, 1000L)) {
					KDUTManager.sendEvent("dka");
					KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
					KDPreferenceDrive drive = preferenceManager.getKDPreferenceDrive();
					KDPreferenceDrive.DdUser ddUser = drive.getUserInfo();
					if (ddUser != null && ddUser.isValid()) {
						token = ddUser.getToken();
					}
					FragmentIntent fragmentIntent = SimpleWebViewFragment
							.openUrl(H5URLCreator.getDriveInvoiceRecordURL() + "?token=" + token + "&pid=" + userId);
					startFragment(fragmentIntent);
				}
			}
		});
	}

	/**
	 * 跳转到申请开具发票
	 */
	private void openFeeApply() {
		FragmentIntent fragmentIntent = new FragmentIntent(DriveInvoiceFeeApplyFragment.class);
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		// The apply screen gets the current balance as total_fee, and onResult checks request code
		// 1 to know the apply screen finished.
		bundle.putLong("total_fee", invoiceBalance);
		fragmentIntent.setExtra(bundle);
		startFragmentForRequest(fragmentIntent, 1);
	}

	/**
	 * A successful event replaces the balance and redraws it, while a failed event changes
	 * nothing. The arguments are not updated here, so the redraw still depends on invoice_balance
	 * already being in them.
	 */
	public void onEventMainThread(DriveCanReceiptAmountEventBus event) {
		if (event.isSuccess()) {
			invoiceBalance = event.getReponse().getAmount();
			showBalance(DriveUtils.fenToYuan(invoiceBalance));
		}
	}
}
