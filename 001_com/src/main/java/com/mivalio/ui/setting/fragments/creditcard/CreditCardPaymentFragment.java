/*
 * Collects a credit card number, shows it grouped in blocks of four digits, and sends it for
 * server verification before opening the card-details step. Order id, fee amount and currency come
 * from the arguments that buildIntent writes. The number is stripped of spaces, encrypted with a
 * fixed RSA public key, and sent with the user's id and mobile number. On a success code, the
 * plain number, the server result, the order data and the binding checkbox state go to
 * CreditCardInfoVerificationPaymentFragment. A cancel or done action arriving through
 * onIntentUpdate sets the result and navigates back.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.common.SpecialCarCreditCardBindManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.CreditCardNumberVerifyRequest;
import com.mivalio.bridge.http.specialcar.response.ClientCreditCardNumberVerifyResponse;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.RSASignature;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderPaymentFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.widgets.common.DeletableEditText;

/**
 * 信用卡支付：输入并校验信用卡号
 */

public class CreditCardPaymentFragment extends KDBasePublishFragment implements View.OnClickListener {
    /**
     * Tag that labels both the verification HTTP request and the bank-list dialog call.
     */
    private static final String TAG11 = CreditCardPaymentFragment.class.getSimpleName();

    /**
     * Argument keys that buildIntent writes and verifyCardNumber and its callback read.
     */
    public static String KEY_ORDER_ID = "order_id";
    public static String KEY_FEE_AMOUNT = "fee_amount";
    public static String KEY_CURRENCY = "currency";

    /**
     * Action of the intent that opened this screen, captured in onCreate. On a done action,
     * onIntentUpdate compares it to choose between returning RESULT_OK and opening the order
     * payment screen.
     */
    private String action;

    private DeletableEditText cardNoInput;
    private Button           verifyButton;
    private CheckBox         agreeBindingCheckBox;
    private CheckBox         agreeLicenseCheckBox;
    private TextView         serviceStatementView;
    private TextView         paymentStatementView;

    // 每输入 4 位数字自动补一个空格
    TextWatcher cardNumberWatcher = new TextWatcher() {
        // Re-entry guard: setText inside onTextChanged fires this watcher again, and while the
        // flag is set that nested call returns at once.
        private boolean isFormatting = false;
        // Text before the current edit. Comparing its length with the new text tells a
        // one-character deletion apart from an insertion.
        private String previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
            if (s.toString().endsWith(" "))
                previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that ends in a separator, or text the watcher set itself, is not reformatted
            // and does not refresh the button state.
            if (s.toString().endsWith(" ") || isFormatting)
                return;

            updateVerifyButtonState();

            // Only digits count here, and formatting runs only at 4, 8, 12, 16 digits. Example:
            // typing the fourth digit turns "123" into "1234", which is not a deletion, so the
            // text becomes "1234 ".
            String newText = s.toString().replaceAll(" ", "");
            if (newText.length() > 3 && newText.length() % 4 == 0) {
                // Deleting the separator is handled by dropping the digit before it too. For
                // example, "1234 " with the space removed gives "1234", which previousText shows
                // was one character longer and ended in a space, so the text becomes "123".
                if (previousText != null && previousText.length() == s.length() + 1) {
                    if (previousText.endsWith(" ")) {
                        String text = s.toString().substring(0, s.length() - 1);
                        isFormatting = true;
                        cardNoInput.getEditText().setText(text);
                        isFormatting = false;
                    }
                } else if (newText.length() % 4 == 0) {
                    String text = s + " ";
                    isFormatting = true;
                    cardNoInput.getEditText().setText(text);
                    isFormatting = false;
                }

                // setText resets the selection, so the cursor is moved to the end to let the next
                // digit append after the separator.
                final Editable e = cardNoInput.getEditText().getText();
                if (e instanceof Spannable) {
                    Spannable text = e;
                    Selection.setSelection(text, text.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Cancel returns RESULT_CANCELED. Done either returns RESULT_OK or opens
     * SpecialCarOrderPaymentFragment, depending on the action this screen was opened with. Both
     * paths then leave without animation.
     */
    @Override
    public void onIntentUpdate(FragmentIntent intent) {
        final String action = intent.getAction();
        if ("com.selnoren.taxi.passenger.action.ACTION_CANCEL".equals(action)) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            navigateBackWithAnimations(FragmentTransitionAnimations.create(0, 0));
        } else if ("com.selnoren.taxi.passenger.action.ACTION_DONE".equals(action)) {
            if ("com.selnoren.taxi.passenger.action.ACTION_CANCELED_ORDER_PAYMENT".equals(this.action)) {
                setResult(Activity.RESULT_OK, new Intent());
            } else if ("com.selnoren.taxi.passenger.action.ACTION_ORDER_PAYMENT".equals(this.action)) {
                FragmentIntent fragmentIntent = new FragmentIntent(SpecialCarOrderPaymentFragment.class);
                fragmentIntent.addFlag(16777216);
                fragmentIntent.setTransitionAnimations(
                        FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out)
                );
                startFragment(fragmentIntent);
            }
            navigateBackWithAnimations(FragmentTransitionAnimations.create(0, 0));
        }
    }

    /**
     * Packs the order id, fee amount and currency into the arguments this fragment reads later.
     * The currency decides the verification channel.
     */
    public static FragmentIntent buildIntent(String orderId, double feeAmount, int currency) {
        FragmentIntent intent = new FragmentIntent(CreditCardPaymentFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_ID, orderId);
        bundle.putDouble(KEY_FEE_AMOUNT, feeAmount);
        bundle.putInt(KEY_CURRENCY, currency);
        intent.setExtra(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentIntent intent = getFragmentIntent();
        // Without an intent, action stays null, so a done action only navigates back.
        if (intent != null) {
            action = intent.getAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.credit_card_payment_layout, null);
    }

    @Override
    public void onClick(View v) {
        // Clicks that canHandleView rejects, given the 1000L interval, are ignored before any
        // dispatch.
        if (!canHandleView(v, 1000L))
            return;

        if (v == serviceStatementView) {
            openWebPage(R.string.html_loading, "http://customer.example/web-customer/vip_protocol_one.htm");
        } else if (v == paymentStatementView) {
            openWebPage(R.string.html_loading, "http://customer.example/web-customer/pay_authorization.htm");
        } else if (v == verifyButton) {
            verifyCardNumber();
        } else if (v.getId() == R.id.credit_card_support_list) {
            // The bank-list click is matched by view id because this view is not kept in a field.
            SpecialCarCreditCardBindManager.getInstance().loadBanksAndShowDialog(this, TAG11);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initVerifyButton runs before initCardNoInput, so verifyButton is set before the watcher
        // can call updateVerifyButtonState.
        initTitleBar();
        initVerifyButton();
        initCardNoInput();
        agreeBindingCheckBox = (CheckBox) findViewById(R.id.agree_binding_checkbox);
        agreeLicenseCheckBox = (CheckBox) findViewById(R.id.agree_license_checkbox);
        serviceStatementView = (TextView) findViewById(R.id.specialcar_service_statement);
        serviceStatementView.setOnClickListener(this);
        paymentStatementView = (TextView) findViewById(R.id.specialcar_payment_statement);
        paymentStatementView.setOnClickListener(this);
        findViewById(R.id.credit_card_support_list).setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView titleBarTV = (TextView) findViewById(R.id.titlebarTV);
        titleBarTV.setText(R.string.credit_card_payment_title);

        ImageView leftButton = (ImageView) findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the cancel action in onIntentUpdate, the back button sets no result
                // Intent. It also hides the keyboard before leaving.
                setResult(Activity.RESULT_CANCELED, null);
                hideSoftInput();
                CreditCardPaymentFragment.this.navigateBack();
            }
        });
    }

    private void initCardNoInput() {
        cardNoInput = (DeletableEditText) findViewById(R.id.credit_card_card_no);
        EditText editText = cardNoInput.getEditText();
        editText.addTextChangedListener(cardNumberWatcher);
        // A length of 23 allows 19 digits with four separators, for example "1234 5678 9012 3456
        // 789".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        // Opens a numeric keyboard. The spaces are inserted only by the watcher.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void initVerifyButton() {
        verifyButton = (Button) findViewById(R.id.credit_card_number_verify);
        verifyButton.setOnClickListener(this);
    }

    private void updateVerifyButtonState() {
        String cardNumber = cardNoInput.getEditText().getText().toString();
        // The button is enabled whenever the field holds any text, and spaces count. Length and
        // digit checks are left to the server.
        verifyButton.setEnabled(!TextUtils.isEmpty(cardNumber));
    }

    private void openWebPage(int titleResId, String url) {
        FragmentIntent intent = SimpleWebViewFragment.openUrl(url);
        startFragment(intent);
    }

    private void verifyCardNumber() {
        //发送统计
        KDUTManager.sendEvent("MFb");
        try {
            // The license agreement must be accepted before any request is built. Otherwise a
            // dialog asks the user to read it.
            if(agreeLicenseCheckBox.isChecked()){
                // Separators are stripped so that only digits are encrypted. The plain digits are
                // kept for the next screen.
                String cardNumber = cardNoInput.getEditText().getText().toString().replace(" ", "");
                String encryptedCardNumber = RSASignature.encryptWithPublicKey(cardNumber,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");
                int currency = getArguments().getInt(KEY_CURRENCY);
                UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                CreditCardNumberVerifyRequest request = new CreditCardNumberVerifyRequest();
                request.setUid(userSession.getUser().getPid());
                request.setUmob(userSession.getMob());
                request.setCardNumber(encryptedCardNumber);
                // Currency 0 selects channel 1. Every other currency value selects channel 8.
                request.setChannel(currency == 0 ? 1 : 8);
                request.setSafe(1);

                // The progress dialog is dismissed in both onResult and onError, so every reply
                // path closes it.
                showProgressDialog("");
                KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                httpManager.send(TAG11, request, new KDHttpManager.KDHttpListener<ClientCreditCardNumberVerifyResponse>() {
                    @Override
                    public void onResult(ClientCreditCardNumberVerifyResponse response) {
                        dismissProgressDialog();
                        // Code 0 means success. A non-null reply with another code shows the
                        // server message, and a null reply only closes the dialog.
                        if (response != null && response.getCode() == 0) {
                            String orderId = getArguments().getString(KEY_ORDER_ID);
                            double feeAmount = getArguments().getDouble(KEY_FEE_AMOUNT);
                            // The binding checkbox is read when the reply arrives, not when the
                            // request is sent.
                            boolean bindPrivateCard = agreeBindingCheckBox.isChecked();
                            CreditCardNumberVerifyResponse flow = response.getResult();
                            // The plain card number, the server verification result and the order
                            // data are handed to the details step, which continues the payment.
                            FragmentIntent intent = CreditCardInfoVerificationPaymentFragment.newInstance(
                                    cardNumber, flow, orderId, feeAmount, bindPrivateCard
                            );
                            startFragment(intent);
                        } else if (response != null) {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(int error) {
                        // Network errors only close the progress dialog, leaving the entered
                        // number in place for another try.
                        dismissProgressDialog();
                    }
                }, ClientCreditCardNumberVerifyResponse.class);
            }else {
                // The dialog has only a confirm button and sends no request, so the user must tick
                // the license checkbox and press verify again.
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setTitleRes(R.string.chatwaitactivity_back);
                builder.setMessageRes(R.string.creditcard_payment_read_and_use_car_protocal_msg);
                builder.setPositiveButtonRes(R.string.dialog_ensure);
                builder.create().show();
            }
        }catch (Exception e){

        }

    }

}
