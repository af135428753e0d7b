/*
 * Collects and formats the credit card number, expiry and CVV for one chosen bank, then passes
 * them to a host listener. The bank's required-field list decides which of the three input rows
 * are shown, and a shared runnable enables the verify button only when every visible row has text.
 * Watchers on the card number and expiry fields rewrite the text as the user types, using a
 * selfEditing flag so their own setText calls are not handled again. The bank and title survive
 * recreation through the saved-state bundle, but the listener must be set again by the host.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.image.DefaultImageProcess;
import com.normelor.platform.image.ImageDownloaderFactory;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.view.DeletableEditText;
import com.mivalio.bridge.http.specialcar.request.BankBean;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CreditCardInfoVerificationFragment extends
		BaseScreenFragment implements View.OnClickListener {

	/**
	 * Stays null until setOnCreditCardInfoVerifyListener is called; while it is null, cancel,
	 * verify and change-bank taps do not notify anyone.
	 */
	OnCreditCardInfoVerifyListener verifyListener;

	private static final String BANK_INFO_KEY = "bank_info";
	private static final String TITLE_KEY = "title";
	// 信用卡银行
	private BankBean bank;
	private String title;

	private RelativeLayout bankBindedLayout;
	private ImageView bankLogo;
	private TextView bankName;

	/**
	 * Each field is a DeletableEditText wrapper, and all text handling goes through the EditText
	 * returned by getEditText().
	 */
	DeletableEditText cardNoInput;
	DeletableEditText deadlineInput;
	DeletableEditText cvvInput;

	RelativeLayout cardNumberLayout;
	RelativeLayout deadlineLayout;
	RelativeLayout cvvLayout;

	private ImageView deadlineHelpIcon;
	private ImageView cvvHelpIcon;

	Button verifyButton;

	public CreditCardInfoVerificationFragment() {
	}

	/**
	 * The bank and the title are restored from saved state in onCreate; the listener must be
	 * supplied again by the host.
	 */
	public CreditCardInfoVerificationFragment(BankBean bank, String title) {
		this();
		this.bank = bank;
		this.title = title;
	}

	public interface OnCreditCardInfoVerifyListener {
		void onChangeBindedCreditCard();

		void onCreditCardInfoVerifyCanceled();

		void onCreditCardInfoVerified(CreditCardInfo ccInfo, BankBean bank);
	}

	@Override
	public TitleBar createTitleBar() {
		// The cancel handler does nothing at all without a listener: tracking, hiding the keyboard
		// and the callback all run only when verifyListener is set.
		return TitlebarFactory.createTitleBar(getActivity(), this.title,
				new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (verifyListener != null) {
							trackCancelClick();
							hideSoftKeyboard();
							verifyListener.onCreditCardInfoVerifyCanceled();
						}
					}

					// Logs a different cancel event for the payment and binding intent actions;
					// any other action, or a detached fragment, logs nothing.
					private void trackCancelClick() {
						Activity activity = getActivity();
						if (activity != null) {
							String action = activity.getIntent().getAction();
							if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
								KDUTManager.trackEvent("BMe");
							} else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD"
									.equals(action)) {
								KDUTManager.trackEvent("MFe");
							}
						}
					}
				});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.older_credit_card_info_verification_layout;
	}

	/**
	 * Without a bank, the name and logo stay as the layout defines them; tapping the row still
	 * asks the listener to change the bank.
	 */
	private void initBankViews() {
		bankBindedLayout = findView(R.id.bank_binded);
		bankBindedLayout.setOnClickListener(this);
		bankLogo = (ImageView) findView(R.id.bank_logo);
		bankName = (TextView) findView(R.id.bank_name);

		if (bank != null) {
			bankName.setText(bank.getName());
			ImageDownloaderFactory.create(getActivity()).loadImage(bank.getLogo(),
					bankLogo, new DefaultImageProcess(), null, 200, 280);
		}
	}

	/**
	 * Allows up to 4 digits; each edit re-evaluates the verify button, and the row is shown only
	 * when the bank lists "card_cvv".
	 */
	private void initCvvInput() {
		cvvInput = findView(R.id.credit_card_cvv);
		EditText cvvEditText = cvvInput.getEditText();
		cvvEditText.setFilters(new InputFilter[] { new LengthFilter(4) });
		cvvEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		cvvEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshButtonRunnable.run();
			}
		});

		cvvHelpIcon = findView(R.id.credit_card_cvv_help);
		cvvHelpIcon.setOnClickListener(this);

		cvvLayout = findView(R.id.credit_card_cvv_layout);
		if (isRequiredField("card_cvv")) {
			cvvLayout.setVisibility(View.VISIBLE);
		} else {
			cvvLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Five characters fit the "MM/YY" text that CreditCardDeadlineWatcher builds; that watcher
	 * also runs the button refresh.
	 */
	private void initDeadlineInput() {
		deadlineInput = findView(R.id.credit_card_deadline);
		EditText deadlineEditText = deadlineInput.getEditText();
		deadlineEditText.setFilters(new InputFilter[] { new LengthFilter(5) });
		deadlineEditText.setInputType(InputType.TYPE_CLASS_DATETIME);
		deadlineEditText.addTextChangedListener(new CreditCardDeadlineWatcher(
				deadlineEditText, refreshButtonRunnable));

		deadlineHelpIcon = findView(R.id.credit_card_deadline_help);
		deadlineHelpIcon.setOnClickListener(this);

		deadlineLayout = findView(R.id.credit_card_deadline_layout);
		if (isRequiredField("card_expiry_date")) {
			deadlineLayout.setVisibility(View.VISIBLE);
		} else {
			deadlineLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The 23-character limit has to leave room for the spaces that cardNoWatcher inserts between
	 * groups of four digits.
	 */
	private void initCardNoInput() {
		cardNoInput = findView(R.id.credit_card_card_no);
		EditText cardNoEditText = cardNoInput.getEditText();

		cardNoEditText.setFilters(new InputFilter[] { new LengthFilter(23) });
		cardNoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNoEditText.addTextChangedListener(cardNoWatcher);

		cardNumberLayout = findView(R.id.credit_card_number_layout);
		if (isRequiredField("card_number")) {
			cardNumberLayout.setVisibility(View.VISIBLE);
		} else {
			cardNumberLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses an exact string match; with no bank or no list every field counts as not required, so
	 * its row is hidden.
	 */
	private boolean isRequiredField(String field) {
		if (bank == null || bank.getRequiredFields() == null) {
			return false;
		} else {
			for (String f : bank.getRequiredFields()) {
				if (field.equals(f)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Groups digits in fours as the user types: "1234" becomes "1234 ", and backspacing "1234 " to
	 * "1234" turns it into "123", so deleting the space also removes the digit before it.
	 */
	TextWatcher cardNoWatcher = new TextWatcher() {
		private String previousText;
		private boolean selfEditing = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text ending in a space is already formatted, and selfEditing marks changes made by
			// this watcher's own setText.
			if (s.toString().endsWith(" ") || selfEditing) {
				return;
			}
			refreshButtonRunnable.run();
			String tmpStr = s.toString().replaceAll(" ", "");
			// Only acts on lengths that are a whole number of four-digit groups (4, 8, 12 and so
			// on), ignoring spaces.
			if (tmpStr.length() > 3 && tmpStr.length() % 4 == 0) {
				// A previous text one character longer means a deletion; otherwise a group has
				// just been completed and gets a trailing space.
				if (previousText != null
						&& previousText.length() == s.length() + 1) {
					if (previousText.endsWith(" ")) {
						String str = s.toString().substring(0, s.length() - 1);
						selfEditing = true;
						cardNoInput.getEditText().setText(str);
						selfEditing = false;
					}
				} else if (tmpStr.length() % 4 == 0) {
					String str = s.toString() + " ";
					selfEditing = true;
					cardNoInput.getEditText().setText(str);
					selfEditing = false;
				}
				// move cursor to the end
				Editable etext = cardNoInput.getEditText().getText();
				if (etext instanceof Spannable) {
					Selection.setSelection(etext, etext.length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Holds the text before each edit so that onTextChanged can tell a deletion from an
			// insertion.
			previousText = s.toString();
			if (s.toString().endsWith(" ")) {
				previousText = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * This TextWatcher will automatically insert 'slash' between
	 * input 'Month' and 'Year'
	 */
	static class CreditCardDeadlineWatcher implements TextWatcher {
		private EditText deadlineEditText;
		private Runnable onChangeRunnable;

		/**
		 * Only tags that pick a digit position in getDigit; their numeric values have no other
		 * meaning.
		 */
		final int UNITS_PLACE = 29048, TENS_PLACE = 29049,
				HUNDREDS_PLACE = 29050, THOUSANDS_PLACE = 29051;
		/**
		 * Both lists are read from string-array resources in the constructor and are checked with
		 * contains against what the user typed.
		 */
		private final List<String> monthNames, monthCounts;

		// to validate deadline year
		private int currentYearTens = getDigit(
				currentYear(), TENS_PLACE);
		/**
		 * The tens and units digits of the current year are captured once, when the watcher is
		 * built; for a year ending in 57 they are 5 and 7.
		 */
		private int currentYearUnits = getDigit(
				currentYear(), UNITS_PLACE);

		private String previousText;
		private boolean selfEditing = false;

		public CreditCardDeadlineWatcher(EditText deadlineEditText,
				Runnable onChangeRunnable) {
			this.deadlineEditText = deadlineEditText;
			this.onChangeRunnable = onChangeRunnable;
			Resources resources = this.deadlineEditText.getContext().getResources();
			monthNames = Arrays.asList(resources.getStringArray(R.array.month_list));
			monthCounts = Arrays.asList(resources.getStringArray(R.array.month_count));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = s.toString();
			if (s.length() == 3 && s.toString().endsWith("/")) {
				previousText = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Rewrites made by this watcher set selfEditing, so they neither trigger the button
			// refresh nor get reformatted again.
			if (selfEditing) {
				return;
			}
			onChangeRunnable.run();

			int length = s.length();
			switch (length) {
			case 1: {
				// A previous length of 2 means the user is deleting, so a lone digit is left alone
				// instead of being padded again.
				if (previousText != null && previousText.length() == 2) {
					break;
				}
				// A single digit listed in month_count is padded to a two-digit month with a
				// slash, which moves the user straight to the year.
				if (monthCounts.contains(s.toString())) {
					s = "0" + s + "/";
					selfEditing = true;
					deadlineEditText.setText(s.toString());
					selfEditing = false;
				}
				moveCursorToEnd(deadlineEditText);
				break;
			}

			case 2: {
				// Deleting the slash from a three-character text also drops the month's second
				// digit, leaving only the first.
				if (previousText != null && previousText.length() == 3) {
					s = s.toString().substring(0, 1);
					selfEditing = true;
					deadlineEditText.setText(s.toString());
					selfEditing = false;
				} else if (!monthNames.contains(s.toString())) {
					s = s.toString().substring(0, 1);
					selfEditing = true;
					deadlineEditText.setText(s.toString());
					selfEditing = false;
				} else {
					s += "/";
					selfEditing = true;
					deadlineEditText.setText(s.toString());
					selfEditing = false;
				}
				moveCursorToEnd(deadlineEditText);
				break;
			}

			case 4: {
				// The fourth character is the first year digit. With a current tens digit of 5 it
				// must be 5, 6 or 7; any other digit, or a non-digit, is cut back to "MM/".
				char lastChar = s.toString().charAt(3);
				if (lastChar >= '0' && lastChar <= '9') {
					int cardYear = Integer.parseInt(s.toString().substring(3));
					if (cardYear >= currentYearTens
							&& (currentYearTens + 2) >= cardYear) {
						selfEditing = true;
						deadlineEditText.setText(s.toString());
						selfEditing = false;
					} else {
						selfEditing = true;
						deadlineEditText.setText(s.toString().substring(0, 3));
						selfEditing = false;
					}
				} else {
					selfEditing = true;
					deadlineEditText.setText(s.toString().substring(0, 3));
					selfEditing = false;
				}
				moveCursorToEnd(deadlineEditText);
				break;
			}

			case 5: {
				// A five-character text without its slash at index 2 is cleared completely.
				if (s.toString().indexOf("/") != 2) {
					deadlineEditText.setText("");
					break;
				} else {
					char tensChar = s.toString().charAt(3);
					char unitsChar = s.toString().charAt(4);
					// the year part must be digits only
					if (tensChar < '0' || tensChar > '9'
							|| unitsChar < '0' || unitsChar > '9') {
						selfEditing = true;
						deadlineEditText.setText(s.toString().substring(0, 4));
						selfEditing = false;
						moveCursorToEnd(deadlineEditText);
						break;
					}
					// Both year digits are parsed one at a time; they are already known to be
					// digits.
					int cardYearTens = Integer.parseInt(s.toString().substring(
							3, s.toString().length() - 1));
					int cardYearUnits = Integer.parseInt(s.toString()
							.substring(4));
					// In the current decade the units digit must not be earlier than this year's:
					// with tens 5 and units 7, "05/56" is cut to "05/5" and "05/58" is kept.
					if (cardYearTens == currentYearTens) {
						if (cardYearUnits >= currentYearUnits) {
							selfEditing = true;
							deadlineEditText.setText(s.toString());
							selfEditing = false;
						} else {
							selfEditing = true;
							deadlineEditText.setText(s.toString().substring(0,
									4));
							selfEditing = false;
						}
					} else {
						selfEditing = true;
						deadlineEditText.setText(s.toString());
						selfEditing = false;
					}
				}
				moveCursorToEnd(deadlineEditText);
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		private int currentYear() {
			Calendar calendar = Calendar.getInstance();
			return calendar.get(Calendar.YEAR);
		}

		/**
		 * Splits value into its last four decimal digits and returns the one tagged by place; an
		 * unknown tag returns 0. For example, 1957 with TENS_PLACE gives 5.
		 */
		private int getDigit(int value, int place) {
			int c1 = value % 10;
			int c2 = value / 10 % 10;
			int c3 = value / 100 % 10;
			int c4 = value / 1000 % 10;

			switch (place) {
			case UNITS_PLACE:
				return c1;
			case TENS_PLACE:
				return c2;
			case HUNDREDS_PLACE:
				return c3;
			case THOUSANDS_PLACE:
				return c4;
			}

			return 0;
		}

		/**
		 * set the cursor at the end of content
		 * 
		 * @param et
		 */
		private void moveCursorToEnd(EditText et) {
			Editable etext = et.getText();
			if (etext instanceof Spannable) {
				Selection.setSelection(etext, etext.length());
			}
		}
	}

	private void initVerifyButton() {
		verifyButton = findView(R.id.credit_card_verify);
		verifyButton.setOnClickListener(this);
	}

	@Override
	public void onViewCreated() {
		initBankViews();
		initDeadlineInput();
		initCardNoInput();
		initCvvInput();
		initVerifyButton();
	}

	@Override
	public void onClick(View v) {
		// A tap is handled only when isDebouncedClick accepts it for this view with a 1000 ms
		// window.
		if (!isDebouncedClick(v, 1000L)) {
			return;
		}
		if (deadlineHelpIcon == v) {
			onCreditCardDeadlineHelp();
			trackDeadlineHelpClick();
			GardeviaUploader.sendEvent("BHd");
		} else if (verifyButton == v) {
			trackVerifyClick();
			submitCardInfo();
		} else if (cvvHelpIcon == v) {
			trackCvvHelpClick();
			onCreditCardCVVHelp();
			GardeviaUploader.sendEvent("BHe");
		} else if (bankBindedLayout == v) {
			hideSoftKeyboard();
			GardeviaUploader.sendEvent("BHc");
			if (verifyListener != null) {
				verifyListener.onChangeBindedCreditCard();
			}
		}
	}

	/**
	 * This method and the two below it pick the event name from the hosting intent's action, and
	 * log nothing for other actions or when detached.
	 */
	private void trackDeadlineHelpClick() {
		Activity activity = getActivity();
		if (activity != null) {
			String action = activity.getIntent().getAction();
			if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
				KDUTManager.trackEvent("BMf");
			} else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD"
					.equals(action)) {
				KDUTManager.trackEvent("MFf");
			}
		}
	}

	private void trackCvvHelpClick() {
		Activity activity = getActivity();
		if (activity != null) {
			String action = activity.getIntent().getAction();
			if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
				KDUTManager.trackEvent("BMg");
			} else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD"
					.equals(action)) {
				KDUTManager.trackEvent("MFg");
			}
		}
	}

	private void trackVerifyClick() {
		Activity activity = getActivity();
		if (activity != null) {
			String action = activity.getIntent().getAction();
			if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
				KDUTManager.trackEvent("BMh");
			} else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD"
					.equals(action)) {
				KDUTManager.trackEvent("MFh");
			}
		}
	}

	/**
	 * 更换信用卡银行,重置银行信息
	 * 
	 * @return 两次银行是否一样
	 */
	public boolean setBank(BankBean bank) {
		// Must be called after onViewCreated, because the input views are dereferenced. Banks are
		// matched by name; when a previous bank exists, the argument must not be null.
		boolean sameBank = false;
		if (this.bank != null) {
			sameBank = this.bank.getName().equals(bank.getName());
		}
		this.bank = bank;
		if (this.bank != null && bankLogo != null && bankName != null) {
			bankName.setText(this.bank.getName());

			ImageDownloaderFactory.create(getActivity()).loadImage(this.bank.getLogo(),
					bankLogo, new DefaultImageProcess(), null, 200, 280);
		}
		// Visible required fields are cleared only when the bank actually changed, so reselecting
		// the same bank keeps what was typed.
		updateFieldVisibility(cardNumberLayout, cardNoInput.getEditText(),
				"card_number", sameBank);
		updateFieldVisibility(deadlineLayout, deadlineInput.getEditText(),
				"card_expiry_date", sameBank);
		updateFieldVisibility(cvvLayout, cvvInput.getEditText(), "card_cvv",
				sameBank);
		return sameBank;
	}

	/**
	 * 更改UI显示状态
	 * 
	 * @param layout
	 *            控制显隐的布局
	 * @param et
	 *            布局内的EditText
	 * @param field
	 *            银行相应的字段
	 * @param sameBank
	 *            两次选择银行是否一样
	 */
	private void updateFieldVisibility(RelativeLayout layout, EditText et,
			String field, boolean sameBank) {
		// Uses the new bank's required list. A hidden field keeps its text, which submitCardInfo
		// still copies.
		if (isRequiredField(field)) {
			if (!sameBank) {
				et.setText(null);
			}
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	public void setOnCreditCardInfoVerifyListener(
			OnCreditCardInfoVerifyListener verifyListener) {
		this.verifyListener = verifyListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, the bank and title come from the bundle written by onSaveInstanceState
		// and replace the values from the constructor.
		if (savedInstanceState != null) {
			bank = savedInstanceState.getParcelable(BANK_INFO_KEY);
			title = savedInstanceState.getString(TITLE_KEY);
		}
	}

	/** Called when click CC Deadline Help icon */
	private void onCreditCardDeadlineHelp() {
		showHelpImage(R.drawable.business_card_validity);
	}

	/** Called when click CC CVV Help icon */
	private void onCreditCardCVVHelp() {
		showHelpImage(R.drawable.business_card_cvv);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bank is stored as a Parcelable, so onCreate can read it back with getParcelable.
		outState.putParcelable(BANK_INFO_KEY, bank);
		outState.putString(TITLE_KEY, title);
		super.onSaveInstanceState(outState);
	}

	private void showHelpImage(int avatarID) {
		final Dialog dialog;
		// No dialog is shown when the fragment is not attached. Otherwise the full-screen image
		// closes on a tap on the image or outside it.
		if (isAdded()) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.creditcard_img_dialog);
			dialog.setCanceledOnTouchOutside(true);

			ImageView image = (ImageView) dialog.findViewById(R.id.image);
			image.setImageResource(avatarID);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					return;
				}
			});

			dialog.show();
		}
	}

	private void submitCardInfo() {
		// Spaces added by cardNoWatcher are stripped, while the expiry is kept as the typed
		// "MM/YY" text; the bank must be non-null here.
		String cardNo = cardNoInput.getEditText().getText().toString();
		cardNo = cardNo.replace(" ", "");
		String deadline = deadlineInput.getEditText().getText().toString();
		String cvv = cvvInput.getEditText().getText().toString();
		CreditCardInfo ccInfo = new CreditCardInfo();
		ccInfo.cardNo = cardNo;
		ccInfo.cvv = cvv;
		ccInfo.deadline = deadline;
		ccInfo.bankName = bank.getName();
		ccInfo.bankCode = bank.getCode();
		ccInfo.bankLogo = bank.getLogo();

		if (verifyListener != null) {
			hideSoftKeyboard();
			verifyListener.onCreditCardInfoVerified(ccInfo, bank);
		}
	}

	// 检测以下布局的状态,动态设置确定按钮可用状态
	Runnable refreshButtonRunnable = new Runnable() {
		@Override
		public void run() {
			// Until all three inputs exist the button stays disabled. After that, a field only
			// counts when its row is visible, and it must then be non-empty.
			if (cardNoInput == null || deadlineInput == null
					|| cvvInput == null) {
				verifyButton.setEnabled(false);
				return;
			}
			boolean isCardNoInputGood = true;
			boolean isCardDeadlineInputGood = true;
			boolean isCardCvvInputGood = true;
			if (cardNumberLayout.getVisibility() == View.VISIBLE) {
				isCardNoInputGood = !TextUtils.isEmpty(cardNoInput
						.getEditText().getText().toString());
			}
			if (deadlineLayout.getVisibility() == View.VISIBLE) {
				isCardDeadlineInputGood = !TextUtils.isEmpty(deadlineInput
						.getEditText().getText().toString());
			}
			if (cvvLayout.getVisibility() == View.VISIBLE) {
				isCardCvvInputGood = !TextUtils.isEmpty(cvvInput.getEditText()
						.getText().toString());
			}
			if (isCardNoInputGood && isCardDeadlineInputGood
					&& isCardCvvInputGood) {
				verifyButton.setEnabled(true);
			} else {
				verifyButton.setEnabled(false);
			}
		}
	};

	/**
	 * Plain value holder handed to onCreditCardInfoVerified; cardNo has no spaces, and deadline is
	 * in the form built by the expiry watcher.
	 */
	static class CreditCardInfo {
		public String bankName;
		public String bankCode;
		public String bankLogo;
		public String cardNo;
		public String deadline;// 有效期
		public String cvv;
	}

}
