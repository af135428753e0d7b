/*
 * Shows the payment screen where the user must accept the license before choosing a card bank. The
 * state of a separate binding checkbox is passed to the listener along with that choice. Two
 * statement links open pages in a WebViewActivity, and the title bar's cancel button notifies the
 * listener. The order id and fee are stored as fragment arguments.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;

public class CreditCardPaymentFragment extends BaseScreenFragment implements
		View.OnClickListener {

	/**
	 * Null until setOnCreditCardPaymentBindingListener is called; without it, cancel and bank
	 * choice are not reported.
	 */
	OnCreditCardPaymentBindingListener bindingListener;
	private String ORDER_ID_KEY = "order_id";
	private String FEE_AMOUNT_KEY = "fee_amount";

	private LinearLayout chooseBankLayout;
	private CheckBox bindingCheckBox;
	private CheckBox licenseCheckBox;
	private TextView serviceStatementView;
	private TextView paymentStatementView;

	public CreditCardPaymentFragment() {
	}

	/**
	 * The values go into the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public CreditCardPaymentFragment(String orderId, double feeAmount) {
		Bundle bundle = new Bundle();
		bundle.putString(ORDER_ID_KEY, orderId);
		bundle.putDouble(FEE_AMOUNT_KEY, feeAmount);
		setArguments(bundle);
	}

	public interface OnCreditCardPaymentBindingListener {
		void onCreditCardPaymentBindingChooseBank(boolean isChecked);

		void onCreditCardPaymentBindingCanceled();
	}

	@Override
	public TitleBar createTitleBar() {
		String title = App.getInstance().getString(
				R.string.credit_card_payment_title);
		return TitlebarFactory
				.createTitleBar(getActivity(), title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cancel event is logged only when a listener is present to receive
						// the callback.
						if (bindingListener != null) {
							KDUTManager.trackEvent("BMa");
							bindingListener.onCreditCardPaymentBindingCanceled();
						}
					}
				});
	}

	public void setOnCreditCardPaymentBindingListener(
			OnCreditCardPaymentBindingListener bindingListener) {
		this.bindingListener = bindingListener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.credit_card_payment_layout;
	}

	@Override
	public void onViewCreated() {
		chooseBankLayout = findView(R.id.choose_bank);
		chooseBankLayout.setOnClickListener(this);

		bindingCheckBox = findView(R.id.agree_binding_checkbox);
		licenseCheckBox = findView(R.id.agree_license_checkbox);

		serviceStatementView = findView(R.id.specialcar_service_statement);
		serviceStatementView.setOnClickListener(this);
		paymentStatementView = findView(R.id.specialcar_payment_statement);
		paymentStatementView.setOnClickListener(this);
	}

	private void chooseBank() {
		// While the license box is unchecked, an alert is shown and the listener is not called.
		if (!licenseCheckBox.isChecked()) {
			getAlertDialogUtils().showAlertDialog(getHostActivity(),
					R.string.chatwaitactivity_back,
					R.string.creditcard_payment_read_and_use_car_protocal_msg,
					R.string.dialog_ensure, null);
			return;
		}
		if (bindingListener != null) {
			// The binding checkbox is optional; its state is passed through as-is.
			bindingListener.onCreditCardPaymentBindingChooseBank(bindingCheckBox.isChecked());
		}
	}

	@Override
	public void onClick(View v) {
		// Taps go through only when isDebouncedClick accepts them for this view within 1000 ms.
		if (isDebouncedClick(v, 1000L)) {
			if (v == chooseBankLayout) {
				KDUTManager.trackEvent("BMb");
				chooseBank();
			} else if (v == serviceStatementView) {
				openWebPage(R.string.html_loading,
						"http://customer.carservice.example/web-customer/vip_protocol_one.htm");
			} else if (v == paymentStatementView) {
				openWebPage(R.string.html_loading,
						"http://customer.carservice.example/web-customer/pay_authorization.htm");
			}
		}
	}

	private void openWebPage(int titleRid, String url) {
		// Both statement pages use the same loading title, and the title and URL travel to
		// WebViewActivity as intent extras.
		String title = getHostActivity().getString(titleRid);
		Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
		intent.putExtra("webview_title", title);
		intent.putExtra("webview_httpurl", url);
		startActivity(intent);

	}
}
