/*
 * Entry page for special-car invoices. It shows the invoiceable balance stored in the arguments
 * and offers two channel rows plus a back button. All three are routed through one onClick to the
 * host activity's listener. The title bar also gets a code-built label that opens the invoice list
 * in a web view. setSpecialCarInvoiceAmount rewrites the stored balance and redraws it.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.invoice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.base.BaseFragment;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;

import java.math.BigDecimal;

/**
 * 
 * 功能：专车发票入口页面
 *
 */
public class SpecialCarInvoiceFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Arguments key that holds the balance; both the constructor and setSpecialCarInvoiceAmount
	 * write it.
	 */
	private static final String INVOICE_BALANCE_KEY = "invoice_balance";

	private ImageView leftButton;
	private LinearLayout feeApplyLayout;
	private LinearLayout tripApplyLayout;
	
	private TextView balanceView;

	/**
	 * Non-null only when the host activity implements the interface; when it is null, taps on the
	 * rows and back button do nothing.
	 */
	private OnSpecialCarInvoiceApplyListener listener;

	/**
	 * @param specialCarInvoiceBalance 个人可开票的金额
	 */
	public SpecialCarInvoiceFragment(double specialCarInvoiceBalance) {
		Bundle args = new Bundle();
		args.putDouble(INVOICE_BALANCE_KEY, specialCarInvoiceBalance);
		setArguments(args);
	}
	
	public SpecialCarInvoiceFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnSpecialCarInvoiceApplyListener) {
			listener = (OnSpecialCarInvoiceApplyListener) activity;
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.special_car_invoice_frament_layout;
	}

	@Override
	public void onViewCreated() {
		initTitleBar();
		feeApplyLayout = findView(R.id.special_car_fee_apply_layout);
		feeApplyLayout.setOnClickListener(this);
		tripApplyLayout = findView(R.id.special_car_trip_apply_layout);
		tripApplyLayout.setOnClickListener(this);
		balanceView = findView(R.id.specialcar_invoice_balance);
		// Cleared first so nothing shows when the arguments carry no balance.
		balanceView.setText(null);
		updateBalanceText();
	}

	@Override
	public void onClick(View v) {
		// The three views share this handler; taps within 1000 ms of the previous one on the same
		// view are ignored.
		if (isDebouncedClick(v, 1000L)) {
			if (listener != null) {
				if (v == feeApplyLayout) {
					KDUTManager.trackEvent("MEi");
					listener.onSpecialCarInvoiceFeeChannelChecked();
				} else if (v == tripApplyLayout) {
					KDUTManager.trackEvent("MEk");
					listener.onSpecialCarInvoiceTripChannelChecked();
				} else if (v == leftButton) {
					listener.onSpecialCarInvoiceApplyCancel();
				}
			}
		}
	}

	/**
	 * Ignored unless the fragment is added and has arguments. Storing the value in the arguments
	 * lets a recreated view show the latest balance.
	 */
	public void setSpecialCarInvoiceAmount(double amount) {
		if (isAdded()) {
			Bundle args = getArguments();
			if (args != null) {
				args.putDouble(INVOICE_BALANCE_KEY, amount);
				updateBalanceText();
			}
		}
	}

	private void updateBalanceText() {
		Bundle args = getArguments();
		if (args != null && args.containsKey(INVOICE_BALANCE_KEY)) {
			// Rounds to two decimals half-up before formatting; for example, 7.125 becomes 7.13.
			String valueString = CommonFormater.formatDouble(
					new BigDecimal(args.getDouble(INVOICE_BALANCE_KEY, 0d))
							.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			String invoiceBalanceText = String.format(
					getString(R.string.invoice_statement_balance_format), valueString);
			SpannableString ss = new SpannableString(invoiceBalanceText);
			// 设置字体大小（绝对值,单位：dip）
			ss.setSpan(new AbsoluteSizeSpan(18, true), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// 设置字体颜色
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// 设置字体颜色
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAC1E")), 6,
					invoiceBalanceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Enlarges the value plus one following character; for a value string "7.13" this
			// spans characters 6 through 10.
			ss.setSpan(new AbsoluteSizeSpan(50, true), 6 , 6 + valueString.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(16, true), invoiceBalanceText.length() - 1,
					invoiceBalanceText.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			balanceView.setText(ss);
		}
	}

	private void initTitleBar() {
		leftButton = findView(R.id.titlebarLeftButton);
		leftButton.setClickable(true);
		leftButton.setOnClickListener(this);
		TextView titleView = findView(R.id.titlebarTV);
		titleView.setText(R.string.account_special_car_invoice);
		// Captured as final so the click handler below can start the web view from it.
		final Activity activity = getActivity();
		LinearLayout rightContainerLayout = findView(R.id.titlebarRightContainerLayout);
		// Built in code and appended to the right container each time initTitleBar runs.
		final TextView invoiceRecordsView = new TextView(activity);
		invoiceRecordsView.setText(R.string.list_invoice_label);
		invoiceRecordsView.setTextColor(getResources().getColor(R.color.special_car_invoice_records_color));
		invoiceRecordsView.setClickable(true);
		invoiceRecordsView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rightContainerLayout.addView(invoiceRecordsView);
		invoiceRecordsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounced at 1000 ms. It opens the invoice list URL with one pair of animations,
				// then overrides the pending transition with another pair right after the start.
				if (ViewUtils.isDebouncedClick(invoiceRecordsView, 1000L)) {
					GardeviaUploader.sendEvent("MLb");
					String name = getString(R.string.list_invoice_label);
					String url = H5URLCreator.getInvoiceListUrl();
					WebViewActivity.startWithAnim(activity, name, url, R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
					getActivity().overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
				}
			}
		});
	}

	/**
	 * 用于发票首页的监听器
	 * 
	 */
	public static interface OnSpecialCarInvoiceApplyListener {
		/**
		 * 发票申请取消
		 */
		public void onSpecialCarInvoiceApplyCancel();
		/**
		 * 发票申请渠道选择：服务费
		 */
		public void onSpecialCarInvoiceFeeChannelChecked();
		/**
		 * 发票申请渠道选择：行程单
		 */
		public void onSpecialCarInvoiceTripChannelChecked();
	}
}
