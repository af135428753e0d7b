/*
 * Collects the cardholder fields (account name, ID number and mobile) and a verification code,
 * then hands the two network steps to a subclass. onCreate reads the verify response, saved
 * account info and card info from the arguments. onViewCreated then builds each input and shows it
 * only when the response lists its field as required, and refills any saved values. Every text
 * change leads to updateBindButtonState, which enables the bind button and the code-request text
 * from what the visible fields hold and from the counting flag set by the countdown timer. Leaving
 * by the back button or a blocked click returns the current entries as a cancelled result.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CreditCardAccountInfo;
import com.mivalio.biz.domain.CreditCardInfo;
import com.mivalio.biz.special.common.SpecialCarCreditCardBindManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.common.DeletableEditText;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply submitBindApply (request a code) and bindWithVerifyCode (finish binding); the
 * class itself is the shared TextWatcher for the name, ID and code fields and the click listener
 * for the bind button and code text.
 */
public abstract class CreditCardAccountVerificationAbstFragment extends KDBasePublishFragment implements TextWatcher, View.OnClickListener {
    private RelativeLayout accountLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout identificationLayout;
    private CreditCardNumberVerifyResponse verifyResponse;
    private CreditCardAccountInfo savedAccountInfo;
    private AccountInfo prefilledAccount;
    protected long cardId;
    private CreditCardInfo creditCardInfo;
    private DeletableEditText accountNameEdit;
    private DeletableEditText identificationEdit;
    private DeletableEditText mobileEdit;
    protected TextView verificationCodeText;
    protected DeletableEditText verificationCodeEdit;
    private Button bindButton;
    /**
     * True from the first countdown tick until onFinish; volatile because the timer callback
     * writes it while updateBindButtonState reads it to keep the code text disabled during the
     * countdown even when every field is filled.
     */
    private volatile boolean counting = false;

    /**
     * Exact, case-sensitive search of the server's required-field names; a null or empty array
     * makes every field optional, so its layout is hidden.
     */
    private boolean isFieldRequired(String fieldName, String[] requiredFields) {
        boolean required = false;
        if (requiredFields != null && requiredFields.length > 0) {
            for (String field : requiredFields) {
                if (field.equals(fieldName)) {
                    required = true;
                    break;
                }
            }
        }
        return required;
    }

    /**
     * The watcher is added before any prefill so setText re-evaluates the buttons, but
     * updateBindButtonState does nothing until all three edits exist, so during setup only later
     * changes count.
     */
    private void setupAccountInput(CreditCardNumberVerifyResponse response) {
        accountNameEdit = (DeletableEditText) findViewInRoot(R.id.credit_card_account);
        EditText editText = accountNameEdit.getEditText();
        editText.addTextChangedListener(this);

        accountLayout = (RelativeLayout) findViewInRoot(R.id.credit_card_account_layout);
        // The response must be non-null here; "account_name" is the key the server uses for this
        // field.
        boolean accountRequired = isFieldRequired("account_name", response.getRequiredFields());
        if (accountRequired) {
            if (prefilledAccount != null) {
                editText.setText(prefilledAccount.accountName);
            }
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
        }
    }

    private void setupIdentificationInput(CreditCardNumberVerifyResponse response) {
        identificationEdit = (DeletableEditText) findViewInRoot(R.id.credit_card_identification);
        EditText editText = identificationEdit.getEditText();
        // Filters run in array order: the text is cut to 18 characters first, then spaces are
        // removed from what was inserted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new SpaceFilter()});
        editText.addTextChangedListener(this);

        identificationLayout = (RelativeLayout) findViewInRoot(R.id.credit_card_identification_layout);
        boolean identificationRequired = isFieldRequired("id_number", response.getRequiredFields());
        if (identificationRequired) {
            if (prefilledAccount != null) {
                editText.setText(prefilledAccount.idNumber);
            }
            identificationLayout.setVisibility(View.VISIBLE);
        } else {
            identificationLayout.setVisibility(View.GONE);
        }
    }

    private void setupMobileInput(CreditCardNumberVerifyResponse response) {
        mobileEdit = (DeletableEditText) findViewInRoot(R.id.credit_card_mobile_no);
        final EditText editText = mobileEdit.getEditText();
        // 13 leaves room for 11 digits plus the two dashes the formatter inserts (3 + 1 + 4 + 1 +
        // 4).
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new SpaceFilter()});
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.addTextChangedListener(new TextWatcher() {
            // Remembers the text this watcher last wrote, so the nested callback caused by its own
            // setText sees an equal string and skips reformatting.
            private volatile String lastFormatted;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 下面的setText会再次触发此回调，已格式化过的文本不再处理
                updateBindButtonState();
                if (!s.toString().equals(lastFormatted)) {
                    int pos = editText.getSelectionEnd();
                    // Dashes are stripped and rebuilt each time, e.g. "13812345678" becomes
                    // "138-12345678" after the first insert (length 12 > 8) and then
                    // "138-1234-5678".
                    StringBuilder builder = new StringBuilder(s.toString().replace("-", ""));
                    if (builder.length() > 3) {
                        builder.insert(3, "-");
                    }
                    if (builder.length() > 8) {
                        builder.insert(8, "-");
                    }
                    lastFormatted = builder.toString();
                    editText.setText(lastFormatted);
                    // Restores the cursor. When formatting did not shorten the text, a cursor at
                    // the end moves to the new end and one inside keeps its index. Example:
                    // deleting the last digit of "138-1" gives "138-", which is rebuilt as "138"
                    // (3 characters), so a cursor at 4 is clamped to 3.
                    if (s.length() <= lastFormatted.length()) {
                        if(pos == s.length()){
                            editText.setSelection(lastFormatted.length());
                        }else if (pos < s.length()){
                            editText.setSelection(pos);
                        }
                    } else if (s.length() > lastFormatted.length()) {
                        if (pos < lastFormatted.length()) {
                            editText.setSelection(pos);
                        } else {
                            editText.setSelection(lastFormatted.length());
                        }
                    }
                }
            }
        });

        mobileLayout = (RelativeLayout) findViewInRoot(R.id.credit_card_mobile_number_layout);
        // "umob" is the server key for the mobile field.
        boolean mobileRequired = isFieldRequired("umob", response.getRequiredFields());
        if (mobileRequired) {
            if (prefilledAccount != null) {
                editText.setText(prefilledAccount.mobile);
            }
            mobileLayout.setVisibility(View.VISIBLE);
        } else {
            mobileLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the fragment root that
        // findViewInRoot searches.
        return inflater.inflate(R.layout.credit_card_account_verification_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the verification views must exist before the setters below, because
        // prefill setText calls reach updateBindButtonState, which uses bindButton.
        // fillAccountFields runs last so saved entries override the prefill.
        super.onViewCreated(view, savedInstanceState);
        initVerificationViews();
        setupAccountInput(verifyResponse);
        setupIdentificationInput(verifyResponse);
        setupMobileInput(verifyResponse);
        initTitleBar();
        fillAccountFields();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match the ones the subclass factories put in the bundle; with no arguments, all
        // three fields stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            verifyResponse = arguments.getParcelable("credit_card_verify_info");
            savedAccountInfo = arguments.getParcelable("credit_card_account_info");
            creditCardInfo = (CreditCardInfo) arguments.getSerializable("credit_card_info");
        }
    }

    @Override
    public boolean shouldBlockClick() {
        // Stores the current entries as the result before the base class decides whether to block
        // the click.
        returnAccountInfo();
        return super.shouldBlockClick();
    }

    protected void initTitleBar() {
        ((TextView) findViewInRoot(R.id.titlebarTV)).setText(R.string.creditcard_bind);
        TextView leftBackTV = (TextView) findViewInRoot(R.id.titlebarLeftButton);
        leftBackTV.setText("");
        leftBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before navigating back or the caller would not receive
                // the entries.
                returnAccountInfo();
                navigateBack();
            }
        });
    }

    /**
     * Reports the raw entries, mobile dashes included, as RESULT_CANCELED so the caller can pass
     * them back later under the same key; it needs all three edits to be created.
     */
    private void returnAccountInfo(){
        CreditCardAccountInfo cardAccountInfo = new CreditCardAccountInfo();
        cardAccountInfo.setName(accountNameEdit.getEditText().getText().toString());
        cardAccountInfo.setIdentificationNumber(identificationEdit.getEditText().getText().toString());
        cardAccountInfo.setMobilePhone(mobileEdit.getEditText().getText().toString());

        Intent data = new Intent();
        data.putExtra("credit_card_account_info", cardAccountInfo);
        setResult(Activity.RESULT_CANCELED, data);
    }

    /**
     * Only non-null saved values overwrite a field; each setText fires the watchers, so a saved
     * mobile number is reformatted with dashes.
     */
    private void fillAccountFields() {
        if (savedAccountInfo != null) {
            if (savedAccountInfo.getName() != null) {
                if (accountNameEdit != null) {
                    accountNameEdit.getEditText().setText(savedAccountInfo.getName());
                }
            }
            if (savedAccountInfo.getIdentificationNumber() != null) {
                if (identificationEdit != null) {
                    identificationEdit.getEditText().setText(savedAccountInfo.getIdentificationNumber());
                }
            }
            if (savedAccountInfo.getMobilePhone() != null) {
                if (mobileEdit != null) {
                    mobileEdit.getEditText().setText(savedAccountInfo.getMobilePhone());
                }
            }
        }
    }

    public abstract void bindWithVerifyCode(final String verifyCode, long cardId, CreditCardInfo creditCardInfo);

    @Override
    public void onClick(View v) {
        if (bindButton == v) {
            // Sends whatever the code field holds; the protected cardId is passed as it stands.
            bindWithVerifyCode(verificationCodeEdit.getEditText().getText().toString(), cardId, creditCardInfo);
        } else if (verificationCodeText == v) {
            // The code text asks for a code; account info is gathered with the mobile dashes
            // removed.
            AccountInfo accountInfo = collectAccountInfo();
            submitBindApply(creditCardInfo, accountInfo);
        }
    }

    protected void initVerificationViews() {
        verificationCodeEdit = (DeletableEditText) findViewInRoot(R.id.credit_card_verification_code_edittext);
        verificationCodeEdit.getEditText().addTextChangedListener(this);
        // Limits the code field to a number keypad.
        verificationCodeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        verificationCodeText = (TextView) findViewInRoot(R.id.credit_card_verification_code);
        verificationCodeText.setOnClickListener(this);

        bindButton = (Button) findViewInRoot(R.id.credit_card_binding);
        bindButton.setOnClickListener(this);
    }

    /**
     * Copies the card fields into a KdCreditCardBean with the status narrowed to a byte, then
     * stores the same bean both in the bind manager singleton and in the special-car preferences.
     */
    protected void saveBoundCard(int status, CreditCardInfo creditCardInfo) {
        KdCreditCardBean kdCreditCardBean = new KdCreditCardBean();
        kdCreditCardBean.setStatus((byte) status);
        kdCreditCardBean.setBname(creditCardInfo.cardNumber);
        kdCreditCardBean.setCardNumber(creditCardInfo.bankName);
        kdCreditCardBean.setCardImage(creditCardInfo.phone);
        kdCreditCardBean.setType(creditCardInfo.cardType);
        SpecialCarCreditCardBindManager.getInstance().setCardInfoBean(kdCreditCardBean);
        ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().saveCreditCardBean(kdCreditCardBean);
    }

    public abstract void submitBindApply(final CreditCardInfo creditCardInfo, AccountInfo accountInfo);

    /**
     * Plain holder passed to submitBindApply; when built by collectAccountInfo its mobile holds
     * digits only.
     */
    static class AccountInfo {
        public String accountName;
        public String idNumber;
        public String mobile;
    }

    private AccountInfo collectAccountInfo() {
        final String name = accountNameEdit.getEditText().getText().toString();
        final String identificationNumber = identificationEdit.getEditText().getText().toString();
        // Strips the display dashes so "138-1234-5678" is sent as "13812345678".
        final String mobile = mobileEdit.getEditText().getText().toString().replace("-", "");
        final AccountInfo accountInfo = new AccountInfo();
        accountInfo.accountName = name;
        accountInfo.idNumber = identificationNumber;
        accountInfo.mobile = mobile;
        return accountInfo;
    }

    /**
     * A hidden field counts as filled. Bind is enabled only when every visible field and the code
     * are non-empty. Otherwise the code text stays disabled while counting, and is enabled only
     * once the visible fields are complete. Example: name hidden, ID and mobile filled, code
     * empty, not counting gives bind disabled and code text enabled.
     */
    private void updateBindButtonState() {
        if (accountNameEdit != null && identificationEdit != null && mobileEdit != null) {
            boolean nameInput = false;
            if (accountLayout.getVisibility() == View.VISIBLE) {
                nameInput = !TextUtils.isEmpty(accountNameEdit.getEditText().getText().toString());
            } else {
                nameInput = true;
            }
            boolean bandNumberValid = false;
            if (identificationLayout.getVisibility() == View.VISIBLE) {
                bandNumberValid = !TextUtils.isEmpty(identificationEdit.getEditText().getText().toString());
            } else {
                bandNumberValid = true;
            }
            boolean phoneValid = false;
            if (mobileLayout.getVisibility() == View.VISIBLE) {
                phoneValid = !TextUtils.isEmpty(mobileEdit.getEditText().getText().toString());
            } else {
                phoneValid = true;
            }
            String vCode = null;
            if (verificationCodeEdit != null) {
                vCode = verificationCodeEdit.getEditText().getText().toString();
            }
            if (nameInput && bandNumberValid && phoneValid && !TextUtils.isEmpty(vCode)) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
                if (verificationCodeText != null && counting) {
                    verificationCodeText.setEnabled(false);
                    verificationCodeText.setTextColor(Color.parseColor("#FFBDBDBD"));
                } else {
                    if (nameInput && bandNumberValid && phoneValid) {
                        verificationCodeText.setEnabled(true);
                        verificationCodeText.setTextColor(getResources().getColor(R.color.green_btn_press));
                    } else {
                        verificationCodeText.setEnabled(false);
                        verificationCodeText.setTextColor(Color.parseColor("#BDBDBD"));
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by the name, ID and code fields; the mobile field has its own formatting watcher
        // that also calls this.
        updateBindButtonState();
    }

    /**
     * Inner class so it can write counting; it holds the view weakly so a running timer does not
     * keep a destroyed view alive.
     */
    class VerificationCodeTickTask extends CountDownTimer {
        private WeakReference<TextView> viewRef;
        private final String tickSuffix;

        public VerificationCodeTickTask(long millisInFuture, long countDownInterval, TextView view) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<TextView>(view);
            view.setTextColor(App.getApp().getResources().getColor(R.color.wait_for_order_accepted_wait_for));
            view.setEnabled(false);
            view.setClickable(false);
            view.setTextColor(Color.parseColor("#FFBDBDBD"));

            tickSuffix = App.getApp().getString(R.string.credit_card_obtaining);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TextView view = viewRef.get();
            if (view != null) {
                counting = true;
                // Shows whole seconds left, e.g. 59500 ms gives "59" followed by the suffix.
                view.setText((millisUntilFinished / 1000) + tickSuffix);
            }
        }

        @Override
        public void onFinish() {
            // Ends the countdown and makes the text clickable again for another request; if the
            // view is gone nothing changes.
            TextView view = viewRef.get();
            if (view != null) {
                counting = false;
                view.setTextColor(App.getApp().getResources().getColor(R.color.green_btn_press));
                view.setText(R.string.credit_card_verification_code_again);
                view.setEnabled(true);
                view.setClickable(true);
            }
        }
    }

    /**
     * Drops spaces from inserted text, e.g. pasting "1234 5678" inserts "12345678"; text without
     * spaces is accepted unchanged.
     */
    static class SpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String stringSource = source.toString();
            if (stringSource.contains(" ")) {
                return stringSource.replaceAll(" ", "");
            }
            return source;
        }
    }
}
