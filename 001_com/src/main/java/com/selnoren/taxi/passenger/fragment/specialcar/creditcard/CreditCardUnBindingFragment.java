/*
 * Shows the bound credit card, read from SpecialCarCache when the fragment is built, with its bank
 * name, logo and a masked number, and lets the user unbind it. A click on the unbind button passes
 * a debounce check, opens a confirm dialog, and on confirm sends an unbind request for the user
 * id. On success the stored bind status is reset to resetStatus and the host activity is told.
 * Only userId is saved across re-creation; the card details are read from the cache again by the
 * constructor.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.normelor.platform.image.DefaultImageProcess;
import com.normelor.platform.image.ImageDownloaderFactory;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.lordedor.dfcar.web.bean.request.kd.CreditCardUnBindRequest;

public class CreditCardUnBindingFragment extends BaseScreenFragment implements View.OnClickListener {

	private static final String userIdKey = "user_id";
	/**
	 * Value written to the bind-status preference after a successful unbind.
	 */
	private static final int resetStatus = 0;

	static final String logTag = CreditCardUnBindingFragment.class.getSimpleName();
	private Button unbindButton;
	private String bankName;
	private String bankLogo;
	private String cardNumber;

	private String userId;

	OnCreditCardUnBindedListener listener;

	@Override
	public int getLayoutResId() {
		return R.layout.credit_card_unbinding_layout;
	}

	/**
	 * When the cache holds no card, all three fields stay null. The view then shows no bank name
	 * and an empty number.
	 */
	public CreditCardUnBindingFragment() {
		KdCreditCardBean card = SpecialCarCache.getInstance().getKdCreditCard();
		if (null != card) {
			bankName = card.getBname();
			bankLogo = card.getBlogo();
			cardNumber = card.getCardNumber();
		}
	}

	/**
	 * Calls this() first so the card fields are loaded before userId is set.
	 */
	public CreditCardUnBindingFragment(String userId) {
		this();
		this.userId = userId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnCreditCardUnBindedListener) {
			listener = (OnCreditCardUnBindedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			userId = savedInstanceState.getString(userIdKey);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored unless isDebouncedClick accepts them within its 1000 ms window.
		if (!isDebouncedClick(v, 1000)) {
			return;
		}
		if (unbindButton == v) {
			showUnbindConfirm();
			GardeviaUploader.sendEvent("MKb");
			KDUTManager.trackEvent("MEg");
		}
	}

	@Override
	public void onViewCreated() {

		unbindButton = findView(R.id.unbind_creditcard);
		unbindButton.setOnClickListener(this);

		TextView bankNameView = findView(R.id.bank_name);
		bankNameView.setText(bankName);

		ImageView bankLogoView = findView(R.id.bank_logo);
		ImageDownloaderFactory.create(getActivity()).loadImage(bankLogo, bankLogoView, new DefaultImageProcess(), null, 200, 280);

		TextView creditCardNumberView = findView(R.id.creditcard_num_value);
		// mask all but the last four digits
		int len = null == cardNumber ? 0 : cardNumber.length();
		StringBuilder builder = new StringBuilder();
		// Example: for "1234567812345678" (len 16) this adds 12 stars and then "5678". If len is
		// under 4 the loop adds nothing and max(0, …) keeps the whole string, so "123" shows as
		// "123". A null number gives an empty string.
		for (int i = 0; i < len - 4; i++) {
			builder.append("*");
		}
		if (null != cardNumber) {
			builder.append(cardNumber.substring(Math.max(0, len - 4)));
		}
		creditCardNumberView.setText(builder.toString());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(userIdKey, userId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public TitleBar getTitleBar() {
		String title = App.getInstance().getString(R.string.credit_card_unbind_title);
		// The title bar's back action reports a cancel to the host and does not unbind.
		return TitlebarFactory.createTitleBar(getActivity(), title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GardeviaUploader.sendEvent("MKa");

				if (null != listener)
					listener.onCreditCardUnBindedCanceled();
			}
		});
	}

	public interface OnCreditCardUnBindedListener {

		public void onCreditCardUnBinded(boolean unbindSuccess);

		public void onCreditCardUnBindedCanceled();

	}

	private void showUnbindConfirm() {
		// getString and the dialog need an attached fragment, so the call is skipped when it is
		// not added.
		if (!isAdded())
			return;

		String title = getString(R.string.chatwaitactivity_back);
		String message = getString(R.string.creditcard_unbind_status_3_4);
		String okText = getString(R.string.creditcard_unbind);
		String cancelText = getString(R.string.creditcard_withhold_unbind);

		getAlertDialogUtils().showConfirmDialog(getActivity(), title, message, okText, cancelText, new AlertDialogUtils.OnconfirmOrcancelCallback() {
			@Override
			public void onConfirm() {
				unbindCard();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	final void unbindCard() {
		PLog.verbose(logTag, "performUnBindingCreditCardAction() method called!");
		final Activity activity = getActivity();
		// The handler and the strings below need a live activity; without one no request is sent.
		if (null == activity || activity.isFinishing()) {
			return;
		}

		PLog.info(logTag, "userId = " + userId);
		CreditCardUnBindRequest unbind = new CreditCardUnBindRequest();
		unbind.setUid(userId);
		SpecialCarServiceFactory.getInstance().getCreditCardService().unbindCard(new TaxiHandler(activity) {
			@Override
			public void handleResponse(int startId, int result, String message, Object obj) {
				PLog.info(logTag, "unbind credit card ** code = " + result + ", message = " + message);
				// Success shows a toast, resets the stored status and reports true. No path
				// reports false to the listener.
				if (result == 0) {
					showToast(activity.getString(R.string.creditcard_unbind_access));
					KDPreferenceManager.getSpecialCarPreference().setCreditCardBindStatus(resetStatus);
					if (null != listener)
						listener.onCreditCardUnBinded(true);
				} else if (result == 11059 || result == 11060) {
					// these codes show the server message in a dialog instead of a short notice
					getAlertDialogUtils().showAlertDialog(activity, activity.getString(R.string.chatwaitactivity_back), message, activity.getString(R.string.special_car_order_book_btn), null);
				} else {
					// The generic failure toast is shown only while the fragment is still
					// attached.
					if (isAdded()) {
						showToast(message);
					}
				}
			}
		}, unbind);
	}
}
