/*
 * Shows the account-holder step of card binding. The name, ID number and mobile fields each appear
 * only when the chosen bank's required-field list holds their key, and are prefilled from an
 * AccountInfo when one is passed in. Every edit runs updateBindButtonState, which enables the bind
 * button and the code link from which visible fields are filled. Tapping the code link asks the
 * injected CreditCardVerificationTransaction to apply for binding, and its callback starts a
 * 60-second countdown on the link. Tapping bind submits the collected fields with the typed code.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.view.DeletableEditText;
import com.mivalio.bridge.http.specialcar.request.BankBean;

import java.lang.ref.WeakReference;

/**
 * Credit card account verification fragment.
 */
public class CreditCardAccountVerificationFragment extends BaseScreenFragment implements TextWatcher, View.OnClickListener {

    private static final String TAG = CreditCardAccountVerificationFragment.class.getSimpleName();

    /**
     * Holds the three account fields. collectAccountInfo fills it with the mobile number stripped
     * of dashes, and the six-argument constructor takes one back in to prefill the inputs.
     */
    static class AccountInfo {

        public String accountName;

        public String idNumber;

        public String mobileNo;

    }

    /**
     * Callbacks to the host screen. Both title-bar back variants call onAccountVerifyBack with the
     * fields as currently typed, and confirming the cancel dialog calls onAccountVerifyCanceled
     * with null.
     */
    public interface OnCreditCardAccountVerifyListener {

        public void onAccountVerified(boolean firstInput);

        public void onAccountVerifyCanceled(AccountInfo accountInfo);

        public void onAccountVerifyBack(AccountInfo accountInfo);

    }

    /**
     * Locks the code link while a code is pending. The constructor disables and greys the link,
     * each tick writes the whole seconds left followed by a localized suffix, and onFinish
     * restores the link. The view is held weakly so a timer that outlives the fragment does not
     * keep its view alive; both callbacks do nothing once it is gone.
     */
    static class VerificationCodeTickTask extends CountDownTimer {

        private final String countdownText;

        private WeakReference<TextView> viewRef;

        public VerificationCodeTickTask(long millisInFuture, long countDownInterval, TextView mVerifyCodeView) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(mVerifyCodeView);
            mVerifyCodeView.setTextColor(R.color.wait_for_order_accepted_wait_for);
            mVerifyCodeView.setEnabled(false);
            mVerifyCodeView.setClickable(false);
            mVerifyCodeView.setTextColor(Color.parseColor("#FFBDBDBD"));
            countdownText = App.getInstance().getString(R.string.credit_card_obtaining);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TextView textView = viewRef.get();
            if (textView != null) {
                // Integer division drops the fraction, so with 59,400 ms left the text starts with
                // 59.
                textView.setText((millisUntilFinished / 1000) + countdownText);
            }
        }

        @Override
        public void onFinish() {
            TextView textView = viewRef.get();
            if (textView != null) {
                textView.setTextColor(App.getInstance().getResources().getColor(R.color.green_btn_press));
                textView.setText(R.string.credit_card_verification_code_again);
                // Restoring clickability matters beyond this view: updateBindButtonState
                // re-enables the link only while isClickable is true, and the constructor set it
                // false for the whole countdown.
                textView.setEnabled(true);
                textView.setClickable(true);
            }
        }
    }

    /**
     * Bundle key used by onSaveInstanceState and onCreate, so that field setup after recreation
     * still has the bank's required-field list.
     */
    private static final String BANK_INFO_KEY = "bank_info";

    /**
     * Set through setOnCreditCardAccountVerifyListener. While it is null, the title-bar back
     * button does nothing at all (not even tracking), and confirming cancel has no effect.
     */
    OnCreditCardAccountVerifyListener verifyListener;

    DeletableEditText mVerificationCodeInput;

    TextView mVerifyCodeView;

    private Button mBindButton;

    /**
     * Chooses the title bar in getTitleBar. False gives a back button only; true adds a cancel
     * text button guarded by a confirm dialog.
     */
    private boolean showCancel;

    private String title;

    private String buttonText;

    private CreditCardInfoVerificationFragment.CreditCardInfo cardInfo;

    private BankBean bankBean;

    private DeletableEditText mAccountInput;

    private DeletableEditText mIdentificationInput;

    private DeletableEditText mMobileInput;

    private RelativeLayout mAccountLayout;

    private RelativeLayout mIdentificationLayout;

    private RelativeLayout mMobileLayout;

    /**
     * Does the work behind both taps; injected by the host through
     * setCreditCardVerificationTransaction.
     */
    private CreditCardVerificationTransaction verificationTransaction;

    /**
     * Optional prefill from the six-argument constructor. It is read only by the three field-setup
     * methods, and only for fields the bank requires.
     */
    private AccountInfo accountInfo;

    /**
     * Android recreates fragments through a public no-argument constructor. After that, bankBean
     * is read back in onCreate.
     */
    public CreditCardAccountVerificationFragment() {
        super();
    }

    public CreditCardAccountVerificationFragment(CreditCardInfoVerificationFragment.CreditCardInfo cardInfo, BankBean bankBean,
            String title, String buttonText, boolean showCancel) {
        this();
        this.cardInfo = cardInfo;
        this.bankBean = bankBean;
        this.title = title;
        this.buttonText = buttonText;
        this.showCancel = showCancel;
    }

    public CreditCardAccountVerificationFragment(CreditCardInfoVerificationFragment.CreditCardInfo cardInfo,
            BankBean bankBean, AccountInfo accountInfo, String title, String buttonText, boolean showCancel) {
        this(cardInfo, bankBean, title, buttonText, showCancel);
        this.accountInfo = accountInfo;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.older_credit_card_account_verification_layout;
    }

    @Override
    public void onViewCreated() {
        // initViews must run first. The field setup calls setText with the watchers already
        // attached, which reaches updateBindButtonState, and that method uses the button and code
        // views assigned in initViews.
        initViews();
        initAccountField(bankBean);
        initIdentificationField(bankBean);
        initMobileField(bankBean);
    }

    /**
     * Records a tracking event chosen by which of the two credit-card intent actions launched the
     * host activity; any other action records nothing. trackBindClick and trackBackClick follow
     * the same pattern with their own event names.
     */
    private void trackVerificationCodeClick() {
        Activity activity = getActivity();
        if (activity != null) {
            String action = activity.getIntent().getAction();
            if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
                KDUTManager.trackEvent("BMj");
            } else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD".equals(action)) {
                KDUTManager.trackEvent("MFj");
            }
        }
    }

    private void trackBindClick() {
        Activity activity = getActivity();
        if (activity != null) {
            String action = activity.getIntent().getAction();
            if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
                KDUTManager.trackEvent("BMk");
            } else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD".equals(action)) {
                KDUTManager.trackEvent("MFk");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Tracking runs before the action, so the tap is recorded
        // even when the action then does nothing.
        if (mBindButton == v) {
            trackBindClick();
            onBindSubmit();
        } else if (mVerifyCodeView == v) {
            trackVerificationCodeClick();
            requestVerificationCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation; on first creation bankBean comes from the constructor.
        if (savedInstanceState != null) {
            bankBean = savedInstanceState.getParcelable(BANK_INFO_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(BANK_INFO_KEY, bankBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * Exact, case-sensitive search of the bank's required-field keys. A null array counts as no
     * required fields, so the caller hides that field's layout.
     */
    private boolean isFieldRequired(String account, String[] requiredFields) {
        if (requiredFields != null) {
            for (String field : requiredFields) {
                if (field.equals(account)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    final void trackBackClick() {
        Activity activity = getActivity();
        if (activity != null) {
            String action = activity.getIntent().getAction();
            if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
                KDUTManager.trackEvent("BMi");
            } else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD".equals(action)) {
                KDUTManager.trackEvent("MFi");
            }
        }
    }

    @Override
    public TitleBar getTitleBar() {
        TitleBar titleBar;
        // Both variants handle back the same way: track, hide the keyboard, then hand the
        // currently typed fields to the listener so the previous step can keep them.
        if (!showCancel) {
            titleBar = TitlebarFactory.createTitleBar(getActivity(), title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (verifyListener != null) {
                        trackBackClick();
                        hideSoftKeyboard();
                        AccountInfo accountInfo = collectAccountInfo();
                        verifyListener.onAccountVerifyBack(accountInfo);
                    }
                }
            });
        } else {
            String cancelText = getActivity().getString(R.string.special_car_credit_card_account_verify_cancel);
            titleBar = TitlebarFactory.createTitleBarWithTextButtonPair(getActivity(), title, cancelText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (verifyListener != null) {
                                trackBackClick();
                                hideSoftKeyboard();
                                AccountInfo accountInfo = collectAccountInfo();
                                verifyListener.onAccountVerifyBack(accountInfo);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel button asks for confirmation first. Only onConfirm
                            // reports the cancel, passing null rather than the typed fields; the
                            // negative choice leaves the screen unchanged.
                            getAlertDialogUtils().showCommonDialogByRes(getActivity(), R.string.special_car_credit_card_account_verify_cancel_title,
                                    R.string.special_car_credit_card_account_verify_cancel_content,
                                    R.string.special_car_credit_card_account_verify_cancel_positive,
                                    R.string.special_car_credit_card_account_verify_cancel_negative,
                                    new AlertDialogUtils.OnconfirmOrcancelCallback() {
                                        @Override
                                        public void onConfirm() {
                                            if (verifyListener != null) {
                                                verifyListener.onAccountVerifyCanceled(null);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    });
        }
        return titleBar;
    }

    private void initAccountField(BankBean bankInfo) {
        mAccountInput = findView(R.id.credit_card_account);
        EditText editText = mAccountInput.getEditText();
        // The watcher is attached before any prefill setText, so prefilled text also updates the
        // button state.
        editText.addTextChangedListener(this);
        mAccountLayout = findView(R.id.credit_card_account_layout);
        if (isFieldRequired("account_name", bankInfo.getRequiredFields())) {
            if (accountInfo != null) {
                editText.setText(accountInfo.accountName);
            }
            mAccountLayout.setVisibility(View.VISIBLE);
        } else {
            // A hidden layout makes updateBindButtonState count this field as filled.
            // collectAccountInfo still reads the input's text, which is then normally empty.
            mAccountLayout.setVisibility(View.GONE);
        }
    }

    private void initIdentificationField(BankBean bankBean) {
        mIdentificationInput = findView(R.id.credit_card_identification);
        EditText editText = mIdentificationInput.getEditText();
        // Caps the ID input at 18 characters. An InputFilter applies to setText as well as typing,
        // so prefilled values are cut too.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
        editText.addTextChangedListener(this);
        mIdentificationLayout = findView(R.id.credit_card_identification_layout);
        if (isFieldRequired("id_number", bankBean.getRequiredFields())) {
            if (accountInfo != null) {
                editText.setText(accountInfo.idNumber);
            }
            mIdentificationLayout.setVisibility(View.VISIBLE);
        } else {
            mIdentificationLayout.setVisibility(View.GONE);
        }
    }

    private void initMobileField(BankBean bankBean) {
        mMobileInput = findView(R.id.credit_card_mobile_no);
        EditText editText = mMobileInput.getEditText();
        // 13 characters leaves room for 11 digits plus the two dashes the watcher below inserts.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.addTextChangedListener(new TextWatcher() {

            // Last text this watcher wrote itself. Its setText re-enters afterTextChanged, and the
            // equality check against this value stops the re-entry from formatting again.
            private volatile String lastText;

            private final EditText inputView = mMobileInput.getEditText();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String str = s.toString();
                    if (!str.equals(lastText)) {
                        // Format as xxx-xxxx-xxxx.
                        StringBuilder numberBuilder = new StringBuilder(str.replace("-", ""));
                        if (numberBuilder.length() > 3) {
                            numberBuilder.insert(3, "-");
                        }
                        if (numberBuilder.length() > 8) {
                            numberBuilder.insert(8, "-");
                        }
                        lastText = numberBuilder.toString();
                        inputView.setText(lastText);
                        // setText puts the cursor at the start, so it is moved to the end; an edit
                        // in the middle therefore jumps the cursor to the end.
                        inputView.setSelection(inputView.length());
                    }
                }
                // Runs on every change, including empty text. The mobile input uses only this
                // watcher, not the shared one, so the button state must be updated here too.
                updateBindButtonState();
            }

        });
        mMobileLayout = findView(R.id.credit_card_mobile_number_layout);
        if (isFieldRequired("umob", bankBean.getRequiredFields())) {
            if (accountInfo != null) {
                editText.setText(accountInfo.mobileNo);
            }
            mMobileLayout.setVisibility(View.VISIBLE);
        } else {
            mMobileLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        mVerificationCodeInput = findView(R.id.credit_card_verification_code_edittext);
        mVerificationCodeInput.getEditText().addTextChangedListener(this);
        mVerifyCodeView = findView(R.id.credit_card_verification_code);
        mVerifyCodeView.setOnClickListener(this);
        mBindButton = findView(R.id.credit_card_binding);
        // buttonText comes from the constructor and is not restored after recreation.
        mBindButton.setText(buttonText);
        mBindButton.setOnClickListener(this);
    }

    private void onBindSubmit() {
        String verificationCode = mVerificationCodeInput.getEditText().getText().toString();
        // With no transaction set, nothing is sent. The code is sent as typed, and the fields are
        // read at tap time.
        if (verificationTransaction != null) {
            AccountInfo accountInfo = collectAccountInfo();
            verificationTransaction.submitRefund(accountInfo, cardInfo, verificationCode, null);
        }
    }

    /**
     * Unlike onBindSubmit, this calls the transaction without a null check, so the host must set
     * it before the link can be tapped. Fields are collected at tap time, and the Runnable handed
     * to applyForBinding starts the countdown.
     */
    private void requestVerificationCode() {
        PLog.verbose(TAG, "performVerificationCodeRequestion() method called!");
        AccountInfo accountInfo = collectAccountInfo();
        verificationTransaction.applyForBinding(accountInfo, cardInfo, new Runnable() {
            @Override
            public void run() {
                mVerifyCodeView.setEnabled(false);
                mVerifyCodeView.setTextColor(Color.parseColor("#BDBDBD"));
                // 60_000 ms in 1_000 ms steps, so the link counts down from about 60 seconds to 1
                // before onFinish restores it.
                new VerificationCodeTickTask(60_000, 1_000, mVerifyCodeView).start();
                // Focus verification code input.
                mVerificationCodeInput.getEditText().requestFocus();
            }

        });
    }

    /**
     * Reads all three inputs whether their layouts are visible or not, so it needs onViewCreated
     * to have run. The mobile number loses its formatting dashes, so 138-1234-5678 is returned as
     * 13812345678.
     */
    final AccountInfo collectAccountInfo() {
        String accountName = mAccountInput.getEditText().getText().toString();
        String idNumber = mIdentificationInput.getEditText().getText().toString();
        String mobileNo = mMobileInput.getEditText().getText().toString().replace("-", "");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.accountName = accountName;
        accountInfo.idNumber = idNumber;
        accountInfo.mobileNo = mobileNo;
        return accountInfo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared watcher for the account, ID and verification-code inputs.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateBindButtonState();
    }

    /**
     * Visible fields must be non-empty, and hidden ones count as filled. The bind button is
     * enabled and disabled here. The link changes only when the verification code is empty or a key field
     * is missing, so a running countdown is left alone once a code is typed.
     */
    final void updateBindButtonState() {
        // Setup calls setText before all three inputs are assigned, which fires the watchers
        // early; this guard skips those calls.
        if (mAccountInput != null && mIdentificationInput != null && mMobileInput != null) {
            boolean allKeyInfoFilled;
            boolean accountNameFilled = true;
            boolean idNumberFilled = true;
            boolean mobileNoFilled = true;
            if (mAccountLayout.getVisibility() == View.VISIBLE) {
                accountNameFilled = !TextUtils.isEmpty(mAccountInput.getEditText().getText().toString());
            }
            if (mIdentificationLayout.getVisibility() == View.VISIBLE) {
                idNumberFilled = !TextUtils.isEmpty(mIdentificationInput.getEditText().getText().toString());
            }
            if (mMobileLayout.getVisibility() == View.VISIBLE) {
                mobileNoFilled = !TextUtils.isEmpty(mMobileInput.getEditText().getText().toString());
            }
            allKeyInfoFilled = accountNameFilled && idNumberFilled && mobileNoFilled;
            String verificationCode;
            if (mVerificationCodeInput != null) {
                verificationCode = mVerificationCodeInput.getEditText().getText().toString();
            } else {
                verificationCode = null;
            }
            if (allKeyInfoFilled && !TextUtils.isEmpty(verificationCode)) {
                mBindButton.setEnabled(true);
            } else {
                mBindButton.setEnabled(false);
                // isClickable is false from the countdown's start until its onFinish, so a pending
                // code keeps the link grey here. Example: name and ID filled but mobile empty
                // gives a disabled bind button and a grey link whatever the countdown state.
                if (allKeyInfoFilled && mVerifyCodeView.isClickable()) {
                    mVerifyCodeView.setEnabled(true);
                    mVerifyCodeView.setTextColor(getResources().getColor(R.color.green_btn_press));
                } else {
                    mVerifyCodeView.setEnabled(false);
                    mVerifyCodeView.setTextColor(Color.parseColor("#BDBDBD"));
                }
            }
        }
    }

    public void setOnCreditCardAccountVerifyListener(OnCreditCardAccountVerifyListener onCreditCardAccountVerifyListener) {
        this.verifyListener = onCreditCardAccountVerifyListener;
    }

    /**
     * Must be called before the code link is tapped.
     */
    public void setCreditCardVerificationTransaction(CreditCardVerificationTransaction creditCardVerificationTransaction) {
        this.verificationTransaction = creditCardVerificationTransaction;
    }
}
