/*
 * Collects an invoice application (amount, title, addressee, contact phone, address and invoice
 * content) and submits it to the invoice service. onViewCreated binds the views. It prefills the
 * amount from the constructor and the other fields from the last saved request, then hooks every
 * field to afterTextChanged. That callback re-runs updateApplyButton, so the apply button stays
 * enabled only while all fields are filled and the phone passes validation. The phone field also
 * carries phoneWatcher, which keeps the text in a three-four-four dashed shape; stripPhoneDashes
 * turns it back into bare digits. submitInvoice checks the cached balance and the phone, saves and
 * sends the request, and on success lowers the cached balance and reports back through the
 * transaction listener.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceProjectPickerFragment;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SpecialCarInvoiceApplyTransactionListener;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.ValidUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.DeletableEditText;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;

@SuppressLint("ValidFragment")
public class SpecialCarInvoiceApplyFragment extends BaseSettingFragment implements TextWatcher, OnClickListener,
        SpecialCarInvoiceProjectPickerFragment.OnInvoiceProjectChangeListener {

	static final String TAG = SpecialCarInvoiceApplyFragment.class.getSimpleName();

	/**
	 * Extra key under which a successful application puts the submitted amount, as a double, in
	 * the result Intent.
	 */
	public static final String APPLY_AMOUNT_KEY = "apply_amount";

	private RelativeLayout titleBarLayout;
	private ImageView backButton;
	private TextView titleView;
	private DeletableEditText amountEdit;
	private DeletableEditText titleEdit;
	private DeletableEditText addresseeEdit;
	private DeletableEditText contactEdit;
	private DeletableEditText addressEdit;
	private Button applyButton;
	private RelativeLayout projectLayout;
	private TextView projectSelectedView;
	private SpecialCarInvoiceProjectPickerFragment projectPicker;

	SpecialCarInvoiceApplyTransactionListener transactionListener;
	/**
	 * Only values above 0 are written into the amount field, so 0 leaves it empty.
	 */
	private int presetAmount;

	public SpecialCarInvoiceApplyFragment() {
	}

	/**
	 * The listener receives every finish callback, whether the user cancelled or the application
	 * succeeded.
	 */
	public SpecialCarInvoiceApplyFragment(FragmentManager fm, int presetAmount,
			SpecialCarInvoiceApplyTransactionListener listener) {
		super(fm);
		this.presetAmount = presetAmount;
		transactionListener = listener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.special_car_invoice_apply_layout;
	}

	@Override
	public void onViewCreated() {
		applyButton = findView(R.id.specialcar_invoice_apply);
		applyButton.setEnabled(false);
		applyButton.setOnClickListener(this);

		titleBarLayout = findView(R.id.title);
		backButton = (ImageView) titleBarLayout.findViewById(R.id.titlebarLeftButton);
		backButton.setOnClickListener(this);

		TextView viewById = findView(R.id.special_car_invoice_project_text);
		viewById.requestFocus();

		titleView = (TextView) titleBarLayout.findViewById(R.id.titlebarTV);
		titleView.setText(getResources().getString(R.string.invoice_apply_fragment_title));
		// The request last saved by submitInvoice supplies the prefill for title, receiver, phone,
		// address and content.
		ApplyInvoiceRequest request = KDPreferenceManager.getSpecialCarPreference().getInvoiceRequest();

		projectLayout = findView(R.id.special_car_invoice_project);
		projectLayout.setOnClickListener(this);

		amountEdit = findView(R.id.special_car_invoice_monkey_edittext);
		amountEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		if (presetAmount > 0) {
			amountEdit.getEditText().setText(String.valueOf(presetAmount));
		}

		titleEdit = findView(R.id.special_car_invoice_title_edittext);
		titleEdit.getEditText().setText(request.getTitle());
		addresseeEdit = findView(R.id.special_car_invoice_addressee_edittext);
		addresseeEdit.getEditText().setText(request.getReceiver());
		contactEdit = findView(R.id.special_car_invoice_contact_edittext);
		// phoneWatcher is attached before setText, so a restored bare number is reshaped as it is
		// set: "13812345678" gets a dash at 3, then at 8, ending as "138-1234-5678".
		contactEdit.getEditText().addTextChangedListener(phoneWatcher);
		contactEdit.getEditText().setText(request.getPhone());
		contactEdit.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		addressEdit = findView(R.id.special_car_invoice_recipient_address_edittext);
		addressEdit.getEditText().setText(request.getAddress());

		projectSelectedView = findView(R.id.specialcar_invoice_project_selected);
		projectSelectedView.setText(request.getContent());

		projectPicker = new SpecialCarInvoiceProjectPickerFragment();
		projectPicker.setOnInvoiceProjectChangeListener(this);

		
		// These listeners are attached after the prefill, so the setText calls above never reach
		// updateApplyButton; the single call below covers the prefilled state.
		titleEdit.getEditText().addTextChangedListener(this);
		amountEdit.getEditText().addTextChangedListener(this);
		contactEdit.getEditText().addTextChangedListener(this);
		addresseeEdit.getEditText().addTextChangedListener(this);
		addressEdit.getEditText().addTextChangedListener(this);
		projectSelectedView.addTextChangedListener(this);

		updateApplyButton();
	};

	/**
	 * A full number is 13 characters with dashes at indexes 3 and 8, as in "138-1234-5678"; the
	 * code uses the literal 8 for the second dash position.
	 */
	private static final char SEPARATOR_CHAR = '-';
	private static final int FIRST_GROUP_END = 3;
	private static final int SECOND_GROUP_END = 7;

	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = contactEdit.getEditText().getEditableText();
			// A one-character removal at a dash position is left alone, so a backspace over a dash
			// is not undone straight away.
			if (before == 1 && (start == 3 || start == 8))
				return;
			// Each edit below fires this watcher again on the new text, so a badly shaped string
			// is corrected one step per pass until checkPhoneFormat returns 0.
			switch (checkPhoneFormat(editable.toString())) {
			case 1:
				int index = findMisplacedDash(editable.toString());
				editable.delete(index, index + 1);
				break;
			case 2:
				editable.insert(FIRST_GROUP_END, String.valueOf(SEPARATOR_CHAR));
				break;
			case 3:
				editable.insert(8, String.valueOf(SEPARATOR_CHAR));
				break;
			case 4:
				editable.delete(editable.length() - 1, editable.length());
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 检查电话号码格式 1：错误位置有'-'
	 * 
	 * 2:第一组之后没跟'-'
	 * 
	 * 3：第二组之后没跟'-'
	 * 
	 * 4：号码过长
	 * 
	 * 0：位置都正确
	 * 
	 * -1：传入的电话号码为空
	 **/
	final int checkPhoneFormat(String phone) {
		// The checks run in a fixed order: misplaced dashes are removed before any dash is
		// inserted, and length is tested last. For example, "1381" gives 2, "138-12345" gives 3,
		// and "138-1234-56789" gives 4.
		if (phone != null) {
			if (findMisplacedDash(phone) != -1)
				return 1;
			if (phone.length() > FIRST_GROUP_END && phone.charAt(FIRST_GROUP_END) != SEPARATOR_CHAR)
				return 2;
			if (phone.length() > 8 && phone.charAt(8) != SEPARATOR_CHAR)
				return 3;
			if (phone.length() > 13)
				return 4;
			return 0;
		}
		return -1;
	}

	/**
	 * Returns the index of the first '-' at any position other than 3 or 8, or -1 if there is
	 * none; "13-8" returns 2.
	 */
	final int findMisplacedDash(String phone) {
		if (phone != null) {
			for (int i = 0; i < phone.length(); i++) {
				if (i != FIRST_GROUP_END && i != 8 && phone.charAt(i) == SEPARATOR_CHAR)
					return i;
			}
			return -1;
		}
		return -1;
	}

	@Override
	public TitleBar createTitleBar() {
		// The title-bar callback reports a cancel at once, without the keyboard hide and delay
		// used by closeWithCancel.
		return TitlebarFactory.createTitleBar(getHostActivity(), getHostActivity().getString(R.string.invoice_apply_fragment_title), new OnClickListener() {

			@Override
			public void onClick(View v) {
				transactionListener.onInvoiceApplyFinished(false, null);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebarLeftButton:
			closeWithCancel();
			GardeviaUploader.onEvent("MMa");
			break;
		case R.id.special_car_invoice_project:
			// The isAdded check keeps a second tap from showing the picker again while it is open;
			// the picker opens with the current content preselected.
			if (!projectPicker.isAdded()) {
				projectPicker.setItemSelectedByText(projectSelectedView.getText().toString());
				projectPicker.show(getChildFragmentManager(), null);
			}
			break;
		case R.id.specialcar_invoice_apply:
			hideSoftKeyboard();
			submitInvoice();
			GardeviaUploader.onEvent("MMb");
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateApplyButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onProjectChanged(String name) {
		projectSelectedView.setText(name);

	}

	private void updateApplyButton() {
		Editable monkey = amountEdit.getEditText().getText();
		Editable title = titleEdit.getEditText().getText();
		Editable addressee = addresseeEdit.getEditText().getText();
		Editable contact = contactEdit.getEditText().getText();
		Editable address = addressEdit.getEditText().getText();
		CharSequence project = projectSelectedView.getText();
		// The phone is judged on stripPhoneDashes' result, not on the dashed text shown in the
		// field.
		if (!TextUtils.isEmpty(monkey) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(addressee)
				&& ValidUtil.isPhoneNumber(stripPhoneDashes(contact.toString())) && !TextUtils.isEmpty(address)
				&& !TextUtils.isEmpty(project)) {
			applyButton.setEnabled(true);
		} else {
			applyButton.setEnabled(false);
		}
	}

	/**
	 * Cuts around the dashes at 3 and 8, so "138-1234-5678" becomes "13812345678"; input shorter
	 * than 13 characters returns null.
	 */
	private String stripPhoneDashes(String phone) {
		if (phone.length() < 13) {
			return null;
		}
		String par1 = phone.substring(0, 3);
		String par2 = phone.substring(4, 8);
		String par3 = phone.substring(9, phone.length());
		return new StringBuffer().append(par1).append(par2).append(par3).toString();
	}

	private void closeWithCancel() {
		hideSoftKeyboard();
		// The cancel callback runs 100 ms after the keyboard hide request, posted on the project
		// layout's UI-thread queue.
		projectLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				transactionListener.onInvoiceApplyFinished(false, null);
			}
		}, 100);
	}

	/**
	 * The amount last submitted; the response handler takes its own request's amount off the cached balance.
	 */
	double amount; // 用于更新缓存中的余额

	private void submitInvoice() {
		final ApplyInvoiceRequest request = new ApplyInvoiceRequest();

		// The button is enabled only with a non-empty amount, and the field uses the number input
		// type.
		request.setAmount(Double.parseDouble(amountEdit.getEditText().getText().toString()));
		amount = request.getAmount();
		// With a cached balance of 100 and an amount of 150 the difference is -50, so a toast is
		// shown and nothing is saved or sent.
		if (SpecialCarCache.getInstance().getSavedDoubleValue() - amount < 0) {
			showToast(getString(R.string.invoice_apply_monkey_nsf));
			return;
		}
		request.setTitle(titleEdit.getEditText().getText().toString());
		request.setReceiver(addresseeEdit.getEditText().getText().toString());
		String phone = stripPhoneDashes(contactEdit.getEditText().getText().toString());
		request.setPhone(phone);
		// The mobile check runs on the dash-free digits; on failure the request is neither saved
		// nor sent.
		if (!ValidUtil.isMobileNumber(phone, false)) {
			showToast(getString(R.string.special_car_order_confirmation_mob_notice));
			return;
		}
		request.setAddress(addressEdit.getEditText().getText().toString());
		request.setContent(projectSelectedView.getText().toString());
		request.setUid(App.getInstance().getUserInfo().getPid());
		// The request is saved before it is sent, so the next opening of this screen prefills
		// these values even if the call fails.
		KDPreferenceManager.getSpecialCarPreference().saveInvoiceRequest(request);
		SpecialCarServiceFactory.getInstance().getInvoiceService().applyInvoice(new TaxiHandler(getActivityContext()) {

			@Override
			public void handleResponse(int requestId, int responseCode, String msg, Object body) {
				PLog.debug(TAG, msg);
				// A response arriving after the fragment is detached changes nothing, not even the
				// cached balance.
				if (!isAdded())
					return;
				if (responseCode == 0) {
					double tempBalance = SpecialCarCache.getInstance().getSavedDoubleValue();
					// A cached balance of 100 and a request amount of 30 leave 70, which the
					// statement screen reads when it is shown again.
					double tempAmount = tempBalance - request.getAmount();
					SpecialCarCache.getInstance().setSavedDoubleValue(tempAmount);
					showToast(getString(R.string.invoice_apply_success));
					Intent data = new Intent();
					data.putExtra(APPLY_AMOUNT_KEY, request.getAmount());
					transactionListener.onInvoiceApplyFinished(true, data);
				} else {
					// A server message, when present, is shown in place of the generic failure
					// text.
					if (msg != null) {
						showToast(msg);
					} else {
						showToast(getString(R.string.invoice_apply_failure));
					}
				}
			}
		}, request);
	}
}
