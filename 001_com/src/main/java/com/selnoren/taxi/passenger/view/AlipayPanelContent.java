/*
 * Payment card with two layouts toggled by setMode. Before payment it offers a price field, a pay
 * button and an advertising icon. After payment it shows payment info, the paid amount and a share
 * button. Clicks on the pay, share and icon views are debounced for two seconds and forwarded to
 * an AlipayViewBinder. A TextWatcher rejects prices over four integer digits or one decimal digit
 * by restoring the last accepted text, and a hint view stands in for the empty price field until
 * tapped.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.BaseChatActivity;
import com.selnoren.taxi.passenger.activity.SoftKeyboardListener;

public class AlipayPanelContent extends LinearLayout implements View.OnClickListener, SoftKeyboardListener {

	public static final int MODE_BEFORE_PAY = 1;
	public static final int MODE_AFTER_PAY = 2;

	public static interface AlipayViewBinder {
		/**
		 * 点击支付按钮
		 * 
		 * @param money
		 */
		public void onClickPay(String money);

		/**
		 * 点击支付之后的分享
		 */
		public void onClickPayShare();

		/**
		 * 点击支付之前的广告
		 */
		public void onClickPayAd(String url);
	}

	/**
	 * Limits enforced by the TextWatcher: at most one digit after the point and four before it.
	 */
	private static final int MAX_PRICE_DECIMAL_MEDIAN = 1;
	private static final int MAX_PRICE_INTEGER_MEDIAN = 4;

	/**
	 * Receives pay, share and ad clicks; while it is null those clicks only trigger the debounce.
	 */
	private AlipayViewBinder mAlipayViewBinder;
	private String adUrl;

	// view for pay mode
	View payBeforeView;
	ImageView payBeforeIcon;
	EditText priceInputEdit;
	TextView priceInputHint;
	View priceInputLayout;

	View payButton;
	TextView payNotice;
	TextView alipayBeforeEditPre;
	TextView alipayBeforeEditLast;

	View payAfterView;
	TextView payInfo;
	View shareButton;
	TextView payAfterPriceText;
	TextView shareText;

	/**
	 * Current mode, either MODE_BEFORE_PAY or MODE_AFTER_PAY, which setMode enforces; the focus
	 * listener acts only in MODE_BEFORE_PAY.
	 */
	int mode;

	/**
	 * Text the price field held after the last validation, put back when an edit breaks the
	 * limits. It starts null, so an invalid first edit empties the field.
	 */
	String lastPrice;

	/**
	 * Bitmap shown in payBeforeIcon, kept so recycle can free it.
	 */
	Bitmap adIcon;

	public AlipayPanelContent(Context context, AttributeSet attrs) {
		super(context, attrs);

		// inflat view
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated straight into this view, so the layout's children become children of this
		// LinearLayout.
		inflater.inflate(R.layout.alipay_pannel_content, this, true);

		payBeforeView = findViewById(R.id.payBeforeView);
		payBeforeIcon = (ImageView) findViewById(R.id.payBeforeIcon);
		priceInputEdit = (EditText) findViewById(R.id.priceInputEdit);
		priceInputHint = (TextView) findViewById(R.id.priceInputHint);
		priceInputLayout = findViewById(R.id.priceInputLayout);

		payButton = findViewById(R.id.payButton);
		payNotice = (TextView) findViewById(R.id.payNotice);
		alipayBeforeEditPre = (TextView) findViewById(R.id.alipayBeforeEditPre);
		alipayBeforeEditLast = (TextView) findViewById(R.id.alipayBeforeEditLast);

		// These views consume every touch themselves, so their own touch handling such as clicks
		// never runs.
		disableTouch(priceInputLayout);
		disableTouch(alipayBeforeEditPre);
		disableTouch(alipayBeforeEditLast);

		payAfterView = findViewById(R.id.payAfterView);

		payInfo = (TextView) findViewById(R.id.payInfo);
		shareButton = findViewById(R.id.shareButton);
		payAfterPriceText = (TextView) findViewById(R.id.payAfterPriceText);
		shareText = (TextView) findViewById(R.id.shareText);

		// add listener
		payButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		payBeforeIcon.setOnClickListener(this);
		priceInputHint.setOnClickListener(this);

		priceInputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Example with limits 4 and 1: "12.3" passes because the point is at 2 and 2+1+1=4
				// is not below length 4. "12.34" fails because 4 < 5. "12345" fails on length, and
				// "12345.6" fails because the point is at index 5. A failing edit puts back
				// lastPrice and moves the cursor to the end.
				if (!TextUtils.isEmpty(s)) {
					String str = s.toString();
					if (str.contains(".")) {
						int index = str.indexOf(".");
						if (index + 1 + MAX_PRICE_DECIMAL_MEDIAN < str.length()) {
							// setText re-enters this callback with the restored text, which passes
							// and updates lastPrice before the outer call resumes.
							priceInputEdit.setText(lastPrice);
							setPriceEditTextSelectionLast();
						}
						if (index > MAX_PRICE_INTEGER_MEDIAN) {
							priceInputEdit.setText(lastPrice);
							setPriceEditTextSelectionLast();
						}
					} else {
						if (str.length() > MAX_PRICE_INTEGER_MEDIAN) {
							priceInputEdit.setText(lastPrice);
							setPriceEditTextSelectionLast();
						}
					}
				}
				// Read from the field rather than from s, so after a revert it records the
				// restored text.
				lastPrice = priceInputEdit.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		priceInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the before-pay layout reacts here. Gaining focus opens the keyboard only
				// when the host is a BaseChatActivity in edit mode, and losing focus with an empty
				// field swaps back to the hint.
				if (mode == MODE_BEFORE_PAY) {
					if (hasFocus) {
						Context c = getContext();
						if (c instanceof BaseChatActivity) {
							if (((BaseChatActivity) c).isEditMode()) {
								showSoftKetboard();
							}
						}
					} else {
						if (TextUtils.isEmpty(priceInputEdit.getText())) {
							priceInputLayout.setVisibility(View.GONE);
							priceInputHint.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// Starts in the after-pay layout until the caller switches mode.
		setMode(MODE_AFTER_PAY);
	}

	private void disableTouch(View view) {
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
	}

	/**
	 * Makes the view unclickable for 2000 ms so one tap can't fire the callback repeatedly.
	 */
	private void protectButton(final View button) {
		button.setClickable(false);
		button.postDelayed(new Runnable() {
			@Override
			public void run() {
				button.setClickable(true);
			}
		}, 2000);

	}

	final void setPriceEditTextSelectionLast() {
		int inputLenth = priceInputEdit.getText().length();
		priceInputEdit.setSelection(inputLenth);
	}

	/**
	 * Makes the field focusable and focuses it, then asks for the keyboard with SHOW_FORCED and
	 * also toggles it with SHOW_FORCED.
	 */
	final void showSoftKetboard() {
		priceInputEdit.setFocusable(true);
		priceInputEdit.setFocusableInTouchMode(true);
		priceInputEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(priceInputEdit, InputMethodManager.SHOW_FORCED);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void clearAlipayMoney() {
		// Clearing also passes through the TextWatcher, which sets lastPrice to the empty string.
		priceInputEdit.setText(null);
		priceInputHint.setVisibility(View.VISIBLE);
		priceInputLayout.setVisibility(View.GONE);
	}

	public void clearPriceEditTextFocus() {
		priceInputEdit.clearFocus();
	}

	@Override
	public void onClick(View v) {
		if (payButton == v) {
			// The debounce runs before the binder check, so the button is blocked even when
			// nothing handles the click.
			protectButton(v);
			if (mAlipayViewBinder != null) {
				String money = priceInputEdit.getText().toString();
				// The text is passed as typed, which may be empty or end in a point such as "12.";
				// no parsing happens here.
				mAlipayViewBinder.onClickPay(money);
			}
		} else if (shareButton == v) {
			protectButton(v);
			if (mAlipayViewBinder != null) {
				mAlipayViewBinder.onClickPayShare();
			}
		} else if (payBeforeIcon == v) {
			protectButton(v);
			if (mAlipayViewBinder != null) {
				mAlipayViewBinder.onClickPayAd(adUrl);
			}
		} else if (priceInputHint == v) {
			// Tapping the hint swaps it for the input and focuses the field; the cursor goes to
			// the end when earlier text remains.
			priceInputHint.setVisibility(View.GONE);
			priceInputLayout.setVisibility(View.VISIBLE);
			priceInputEdit.requestFocus();
			if (!TextUtils.isEmpty(priceInputEdit.getText().toString())) {
				priceInputEdit.setSelection(priceInputEdit.getText().length());
			}
		}
	}

	@Override
	public void onSoftKeyboardClosed() {
		// 键盘关闭
	}

	@Override
	public void onSoftKeyboardOpened() {
		// 键盘打开

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event, so touches landing on the panel itself are consumed here
		// and not passed to its parent.
		event.getAction();
		return true;
	}

	public void recycle() {
		// Frees the bitmap only if it exists and is not already recycled; the reference is then
		// dropped either way.
		if (adIcon != null && !adIcon.isRecycled()) {
			adIcon.recycle();
		}
		adIcon = null;

	}

	public void setAdIcon(Bitmap adIcon) {
		payBeforeIcon.setImageBitmap(adIcon);
		// Stored so recycle can free it later.
		this.adIcon = adIcon;
	}

	public void setAdURL(String url) {
		adUrl = url;
	}

	public void setAlipayViewBinder(AlipayViewBinder alipayViewBinder) {
		mAlipayViewBinder = alipayViewBinder;
	}

	public void setMode(int mode) {
		// Any other value throws IllegalArgumentException and leaves the current mode unchanged.
		if ((mode == MODE_BEFORE_PAY) || (mode == MODE_AFTER_PAY)) {
			this.mode = mode;
			switch (mode) {
			case MODE_BEFORE_PAY:
				payBeforeView.setVisibility(VISIBLE);
				payAfterView.setVisibility(GONE);
				break;
			case MODE_AFTER_PAY:
				payBeforeView.setVisibility(GONE);
				payAfterView.setVisibility(VISIBLE);
				break;
			}
		} else {
			throw new IllegalArgumentException("Error Mode");
		}
	}

	/**
	 * Disables the pay button and both price views and replaces the notice with the
	 * alipay_before_notice_enabled string.
	 */
	public void setPayButtoniDisabled() {
		payButton.setEnabled(false);
		priceInputLayout.setEnabled(false);
		priceInputHint.setEnabled(false);
		payNotice.setText(getContext().getString(R.string.alipay_before_notice_enabled));
	}

	public void setPayInfo(String info) {
		payInfo.setText(info);
	}

	public void setPayNotice(String price) {
		payNotice.setText(price);
	}

	public void setPayPrice(String price) {
		// The price fills the format placeholder of alipay_after_tip_bottom, read through the App
		// instance's resources.
		payAfterPriceText.setText(String.format(App.getInstance().getResources()
				.getString(R.string.alipay_after_tip_bottom), price));
	}

	public void setShareButtonText(String msg) {
		shareText.setText(msg);
	}

}
