/*
 * Shows the invoiceable balance and lets the user start an application, close the screen or open
 * the invoice list page, all through the statement transaction listener. The balance is kept
 * either as an int or as a double, chosen by isWholeNumber, so whole values print without a
 * decimal part. onViewCreated wires the buttons and the title bar's list link, then draws the
 * balance. onStartShowFromNextFragment reloads the balance from SpecialCarCache, which the apply
 * screen lowers after a successful application. It then re-evaluates the apply button and redraws
 * the balance.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SpecialCarInvoiceStatementTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.utils.Utils;

@SuppressLint("ValidFragment")
public class SpecialCarInvoiceStatementFragment extends BaseSettingFragment implements OnClickListener {

	private RelativeLayout titleLayout;
	private TextView titleView;
	private LinearLayout rightContainer;
	/**
	 * Whole balances are stored in wholeBalance and fractional ones in balance. Each setter writes
	 * one of the two fields and clears the other.
	 */
	private double balance = 0;
	private int wholeBalance = 0;
	private Button applyButton;
	SpecialCarInvoiceStatementTransactionListener transactionListener;

	public SpecialCarInvoiceStatementFragment() {

	}

	/**
	 * Only one field is written here; the other keeps its default of 0.
	 */
	public SpecialCarInvoiceStatementFragment(FragmentManager fm, double balance) {
		super(fm);
		if (isWholeNumber(balance)) {
			wholeBalance = (int) balance;
		} else {
			this.balance = balance;
		}
	}

	/**
	 * 12.0 gives true and 12.5 gives false; a value outside int range such as 3e9 casts to the int
	 * limit, compares unequal, and so is kept as a double.
	 */
	private boolean isWholeNumber(double number) {
		return number == (int) number;
	}

	public void setSpecialCarInvoiceStatementTransactionListener(SpecialCarInvoiceStatementTransactionListener listener) {
		this.transactionListener = listener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.special_car_invoice_statement_layout;
	}

	@Override
	public void onViewCreated() {
		applyButton = findView(R.id.specialcar_invoice_apply);
		applyButton.setOnClickListener(this);
		// The double is truncated before the zero test, so a balance of 0.5 counts as zero and
		// disables the apply button.
		if ((int) balance == 0 && wholeBalance == 0)
			applyButton.setEnabled(false);
		else
			applyButton.setEnabled(true);

		titleLayout = findView(R.id.title);
		titleLayout.findViewById(R.id.titlebarLeftButton).setOnClickListener(this);
		titleView = (TextView) titleLayout.findViewById(R.id.titlebarTV);
		titleView.setText(getResources().getString(R.string.account_special_car_invoice));

		rightContainer = findView(R.id.titlebarRightContainerLayout);
		// The invoice list link is a text view placed in the title bar's right container.
		rightContainer.addView(createInvoiceListView());

		updateBalanceText();
	};

	private View createInvoiceListView() {

		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.setMargins(0, 0, 10, 0);

		LinearLayout container = new LinearLayout(getActivity());
		container.setLayoutParams(containerParams);
		container.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(getActivity());
		textView.setText(getResources().getString(R.string.list_invoice_label));
		textView.setTextColor(getResources().getColor(R.color.black_text));
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that Utils.isRapidRepeat flags as quick repeats are dropped, so the page is
				// not opened twice.
				if (Utils.isRapidRepeat())
					return;
				transactionListener.openWebPage(getResources().getString(R.string.list_invoice_label),
						buildStatementUrl(String.valueOf(App.getInstance().getUserInfo().getIdx()), App.getInstance().getUserSession().getSessionKey()));
				GardeviaUploader.onEvent("MLb");
			}
		});
		container.addView(textView);
		return container;
	}

	private String buildStatementUrl(String uid, String sessionKey) {
		return H5URLCreator.getInvoiceListUrl();
	}

	private void finishStatement() {
		hideSoftKeyboard();
		transactionListener.closeInvoice();
	}

	public void updateBalanceText() {
		String balanceStr = "";
		// A non-zero double wins; otherwise the int is shown, so a balance of 12 prints "12"
		// rather than "12.0".
		if (balance != 0) {
			balanceStr = String.valueOf(balance);
		} else {
			balanceStr = String.valueOf(wholeBalance);
		}
		String text = String.format(getString(R.string.invoice_statement_balance_format), balanceStr);
		SpannableString spannableString = new SpannableString(text);
		// The span offsets assume the formatted text has a six-character prefix before the
		// balance: the prefix is small and grey, the rest orange, and the balance plus one
		// following character is enlarged to 50.
		spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), 0, 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAC1E")), 6, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(50, true), 6, 6 + String.valueOf(balanceStr).length() + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true), text.length() - 1, text.length() - 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		TextView balanceText = findView(R.id.specialcar_invoice_balance);
		balanceText.setText(spannableString);
	}

	@Override
	public void onClick(View v) {
		// Two separate checks route the apply button to startInvoiceApply and the back button to
		// finishStatement.
		if (v.getId() == R.id.specialcar_invoice_apply) {
			transactionListener.startInvoiceApply();
			GardeviaUploader.onEvent("MLc");
		}
		if (v.getId() == R.id.titlebarLeftButton) {
			finishStatement();
			GardeviaUploader.onEvent("MLa");
		}

	}

	@Override
	public void onStartShowFromNextFragment(Bundle b) {
		// 发票申请后,更新余额显示
		setBalance(SpecialCarCache.getInstance().getSavedDoubleValue());
		// Same enable rule as onViewCreated, applied to the reloaded balance.
		applyButton.setEnabled(!((int) balance == 0 && wholeBalance == 0));
		updateBalanceText();
	}

	public void setBalance(double balance) {
		// Only the field matching the value's kind is written. The other field is reset to 0.
		if (isWholeNumber(balance)) {
			wholeBalance = (int) balance;
			this.balance = 0;
		} else {
			this.balance = balance;
			wholeBalance = 0;
		}
	}

	public double getBalance() {
		// Returns whichever field is in use, and 0 when both are zero.
		if (balance != 0) {
			return balance;
		}
		return wholeBalance;

	}

}
