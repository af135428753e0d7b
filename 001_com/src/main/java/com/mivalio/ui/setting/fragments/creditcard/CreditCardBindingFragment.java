/*
 * Runs the card-binding screen. The user accepts the terms, types a card number that is grouped
 * into blocks of four while typing, and then either submits it for verification or picks a bank
 * from a list. The verify path encrypts the digits with a public key and sends them with the
 * user's id and mobile. On success it opens the info-verification step with the plain number. When
 * arguments enable syncing, onCreate starts an inner status manager that asks the server about an
 * existing binding and offers to sync it, and the bank-choice tap waits for that query to answer.
 * The launch action, read in onCreate, decides which result is set and where navigation goes on
 * finish, back and sync success.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.common.SpecialCarCreditCardBindManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.CreditCardNumberVerifyRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardBindingStatusRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardSyncRequest;
import com.mivalio.bridge.http.specialcar.response.ClientCreditCardNumberVerifyResponse;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardBindigStatusResponse;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.RSASignature;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.widgets.common.DeletableEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardBindingFragment extends KDBasePublishFragment implements View.OnClickListener {
    /**
     * Tag passed with every HTTP request this screen sends and with the supported-bank loader.
     */
    private static final String TAG9 = CreditCardBindingFragment.class.getSimpleName();
    private LinearLayout chooseBankLayout;
    private TextView serviceStatementView;
    private TextView paymentStatementView;
    private Button introductionButton;
    private CheckBox agreeLicenseCheckBox;

    /**
     * Launch action from the fragment intent, set in onCreate. It stays null when there is no
     * intent, and the finish, back, bank-choice and sync-success paths compare it against the
     * order and binding actions.
     */
    private String action;

    private DeletableEditText cardNumberEditText;

    private Button verifyButton;
    /**
     * Created in every onCreate from the current session, so it is set before any click can reach
     * onClick. It holds the binding-status result that the bank-choice click checks.
     */
    private DHFCreditCardStatusManager statusManager;
    /**
     * Channel sent with the verify request: read from arguments, then replaced by 8 when the
     * screen is launched with the order-binding action.
     */
    private int cardType;

    public interface OnCreditCardStatementListener {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied
        // against the container.
        return inflater.inflate(R.layout.bind_creditcard_layout,null);
    }

    private void initCardNumberView() {
        cardNumberEditText = (DeletableEditText) findViewInRoot(R.id.credit_card_card_no);
        final EditText editText = cardNumberEditText.getEditText();
        // The watcher both reformats the text and refreshes the verify button, so verifyButton
        // must already be found when text first changes.
        editText.addTextChangedListener(cardNumberWatcher);
        // The limit counts the spaces the watcher inserts: 19 digits grouped in fours take 19 + 4
        // = 23 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        findViewInRoot(R.id.check_supported_banks_textview).setOnClickListener(this);
    }

    private void initVerifyButton() {
        verifyButton = (Button) findViewInRoot(R.id.credit_card_number_verify);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onIntentUpdate(FragmentIntent intent) {
        super.onIntentUpdate(intent);
        Bundle bundle;
        if (intent == null || intent.getExtra() == null || !(bundle = intent.getExtra()).getBoolean("extra_finish")){
            return;
        }

        if (!TextUtils.isEmpty(action)
                && ("com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD".equals(action)
                || "com.selnoren.taxi.passenger.action.ORDER_DETAIL_CREDIT_CARD".equals(action))) {
            setResult(Activity.RESULT_OK, new Intent());
        } else {
            String pid = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
            FragmentIntent unbindingIntent = new FragmentIntent(CreditCardUnBindingFragment.class);
            unbindingIntent.addFlag(16777216);
            unbindingIntent.setTransitionAnimations(FragmentTransitionAnimations.create(0,0));
            Bundle unbindingExtras = new Bundle();
            unbindingExtras.putString("user_id",pid);
            unbindingExtras.putBoolean("key_bind_card_successfully",true);
            unbindingIntent.setExtra(unbindingExtras);
            startFragment(unbindingIntent);

        }
        navigateBack();
    }

    @Override
    public void onClick(View v) {
        if (v == chooseBankLayout) {

            FragmentActivity activity = getActivity();

            Bundle bundle = this.getArguments();
            boolean isShowSyncDialog = false;
            if(bundle != null){
                // Sync gating applies only when arguments enable it and the screen was not opened
                // with the order-binding action, the same rule onCreate uses before querying.
                isShowSyncDialog = bundle.getBoolean("enable_sync") && !"com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD".equals(action);
            }

            if(statusManager == null || activity == null || !isShowSyncDialog){
                openBankChoice();
            } else {
                // Returns true only after the status query has answered or failed. Before that it
                // shows a progress dialog and returns false. The bank list is not opened when the
                // query later ends, so the user taps again.
                if (statusManager.ensureStatusLoaded(activity)) {
                    openBankChoice();
                }
            }
        } else if (v == serviceStatementView) {
            openWebPage(R.string.html_loading,"http://customer.partner.example/web-customer/vip_protocol_one.htm");
        } else if (v == paymentStatementView) {
            openWebPage(R.string.html_loading,"http://customer.partner.example/web-customer/pay_authorization.htm");
        } else if (v == introductionButton) {
            hideSoftInput();
            FragmentIntent fragmentIntent = SimpleWebViewFragment.openUrl(H5URLCreator.getCreditCardBindingIntroductionURL());
            fragmentIntent.addFlag(33554432);
            fragmentIntent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0,R.anim.fragment_alpha_out));
            startFragment(fragmentIntent);
        } else if (v == verifyButton){
            startCardVerification();
        } else if(v.getId() == R.id.check_supported_banks_textview){
            openSupportedBanks();
        }
    }

    private void openSupportedBanks(){
        SpecialCarCreditCardBindManager.getInstance().loadBanksAndShowDialog(this,TAG9);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        statusManager = new DHFCreditCardStatusManager(userSession.getUser().getPid(), userSession.getMob());
        FragmentActivity activity = getActivity();
        boolean isShowSyncDialog = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            isShowSyncDialog = arguments.getBoolean("enable_sync");
        }

        cardType = arguments.getInt("extra_credit_card_type");
        FragmentIntent fragmentIntent = getFragmentIntent();
        if (fragmentIntent != null) {
            action = fragmentIntent.getAction();
            // The order-binding flow fixes channel 8 and turns syncing off whatever the arguments
            // say.
            if("com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD".equals(action)) {
                cardType = 8;
                isShowSyncDialog = false;
            }
        }

        if (isShowSyncDialog && statusManager != null && activity != null) {
            statusManager.queryBindingStatus(activity);
        }
    }


    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initTitleBar();
        initRightTitleButton();
        initVerifyButton();
        initCardNumberView();
        chooseBankLayout = (LinearLayout) findViewInRoot(R.id.choose_bank);
        chooseBankLayout.setOnClickListener(this);

        serviceStatementView = (TextView) findViewInRoot(R.id.specialcar_service_statement);
        serviceStatementView.setOnClickListener(this);

        paymentStatementView = (TextView) findViewInRoot(R.id.specialcar_payment_statement);
        paymentStatementView.setOnClickListener(this);

        agreeLicenseCheckBox = (CheckBox) findViewInRoot(R.id.agree_license_checkbox);
        TextView bindingBenefitText = (TextView) findViewInRoot(R.id.binding_benefit_text);
        ImageView voucherIcon = (ImageView) findViewInRoot(R.id.voucher_icon);
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceSpecialCar specialCar = preferenceManager.getKDPereferenceSpecialCar();
        // The benefit line and voucher icon are shown only when preferences hold a non-empty card
        // tip. When the preference object or the tip is missing, both are hidden.
        if (specialCar != null) {
            String cardTip = specialCar.getCardTip();
            if (!TextUtils.isEmpty(cardTip)) {
                bindingBenefitText.setVisibility(View.VISIBLE);
                voucherIcon.setVisibility(View.VISIBLE);
                // Strips every non-digit to find the number, and colours it only if those digits
                // sit together in the tip. Example: "Bind and get 10 off" gives "10" at index 13,
                // coloured over 13 to 15. "1 in 5" gives "15", which the tip does not contain, so
                // plain text is shown.
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(cardTip);
                String number = m.replaceAll("");
                if (!TextUtils.isEmpty(number) && cardTip.contains(number)) {
                    // highlight the digits within the tip
                    int index = cardTip.indexOf(number);
                    SpannableString spannableString = new SpannableString(cardTip);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00c15c"));
                    spannableString.setSpan(span, index, index + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bindingBenefitText.setText(spannableString);
                } else {
                    bindingBenefitText.setText(cardTip);
                }
            } else {
                bindingBenefitText.setVisibility(View.GONE);
                voucherIcon.setVisibility(View.GONE);
            }
        } else {
            bindingBenefitText.setVisibility(View.GONE);
            voucherIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldBlockClick() {
        if (!TextUtils.isEmpty(action) && "com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD".equals(action)) {
            setResult(Activity.RESULT_CANCELED, new Intent());
        }
        return super.shouldBlockClick();
    }

    /**
     * 初始化右上角按钮
     */
    private void initRightTitleButton() {
        LinearLayout titleRightLayout = (LinearLayout) findViewInRoot(R.id.titlebarRightContainerLayout);
        LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
        // Inflated without a parent and added to the title bar's right container. Its clicks reach
        // onClick, which opens the introduction web page.
        this.introductionButton = (Button) inflater.inflate(R.layout.custom_right_btn,null);
        this.introductionButton.setText(R.string.creditcard_bind_introduction_title);
        this.introductionButton.setTextColor(getResources().getColor(R.color.card_bind_introduction_text));
        this.introductionButton.setOnClickListener(this);
        titleRightLayout.addView(this.introductionButton);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView titlebarTV = (TextView) findViewInRoot(R.id.titlebarTV);
        titlebarTV.setText(R.string.creditcard_bind);
        ImageView titlebarLeftBtn = (ImageView) findViewInRoot(R.id.titlebarLeftButton);
        titlebarLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Only the order-binding flow reports a cancellation. Other launches go back
                // without setting a result.
                if (!TextUtils.isEmpty(action)
                        && "com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD".equals(action)) {
                    setResult(Activity.RESULT_CANCELED, new Intent());
                }
                navigateBack();
            }
        });
    }

    private void openBankChoice() {
        // The same analytics event is sent from startCardVerification.
        KDUTManager.sendEvent("MFb");
        // Bank choice opens only while the license box is checked. Otherwise the alert built from
        // the protocol message resource is shown and nothing else happens.
        if (agreeLicenseCheckBox.isChecked()) {
            FragmentIntent fragmentIntent = new FragmentIntent(CreditCardBankChoiceFragment.class);
            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in,0));
            // Request code 1 tags the bank-choice result. onResult here only forwards it to the
            // base class.
            startFragmentForRequest(fragmentIntent,1);
        } else {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
            builder.setTitleRes(R.string.chatwaitactivity_back);
            builder.setMessageRes(R.string.creditcard_payment_read_and_use_car_protocal_msg);
            builder.setPositiveButtonRes(R.string.dialog_ensure);
            builder.create().show();
        }
    }


    @Override
    public void onResult(int requestcode,int resultCode,Intent data) {
        super.onResult(requestcode,resultCode,data);

    }


    private void openWebPage(int titleRes,String url) {
        FragmentIntent fragmentIntent = SimpleWebViewFragment.openUrl(url);
        startFragment(fragmentIntent);
    }


    /**
     * Keeps the card field in blocks of four. formattedNumber remembers the last text this watcher
     * wrote, starting empty.
     */
    TextWatcher cardNumberWatcher = new TextWatcher() {
        private String formattedNumber = "";
        private EditText editText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The button state is refreshed on every change, including the re-entrant call caused
            // by setText below.
            updateVerifyButtonState();

            // Setting the text re-enters this callback. The new text then equals formattedNumber,
            // so this guard ends the recursion.
            if (!formattedNumber.equals(editable.toString())) {
                editText = cardNumberEditText.getEditText();
                // The cursor position is read before setText moves it.
                int selectionIndex = editText.getSelectionEnd();
                formatNumber();
                editText.setText(formattedNumber);
                // When formatting did not shorten the text, a cursor at the end moves to the new
                // end and a cursor in the middle keeps its index. When formatting shortened it,
                // the old index is kept only if it still fits, otherwise the cursor goes to the
                // end.
                if (editable.length() <= formattedNumber.length()) {
                    if (selectionIndex == editable.length()) {
                        editText.setSelection(formattedNumber.length());
                    } else if (selectionIndex < editable.length()) {
                        editText.setSelection(selectionIndex);
                    }
                } else if (editable.length() > formattedNumber.length()) {
                    if (selectionIndex < formattedNumber.length()) {
                        editText.setSelection(selectionIndex);
                    } else {
                        editText.setSelection(formattedNumber.length());
                    }
                }
            }
        }

        // groups the digits in blocks of four separated by spaces
        private void formatNumber() {
            // Removes all spaces, then inserts one after each full block of four. Each earlier
            // insert shifts later positions by one, hence (i + 1) * 4 + i. Example: "123456789"
            // has 2 blocks, so spaces go in at 4 and 9, giving "1234 5678 9". With exactly 8
            // digits the second space lands at the end and trim drops it.
            String number = editText.getText().toString().replaceAll(" ", "");
            StringBuilder stringBuilder = new StringBuilder(number);
            int length = number.length();
            if(length < 4){
                formattedNumber = number;
            } else {
                int insetCount = length / 4;
                for (int i = 0; i < insetCount; i++) {
                    stringBuilder.insert((i + 1) * 4 + i, " ");
                }
                formattedNumber = stringBuilder.toString().trim();
            }
        }
    };

    private void updateVerifyButtonState() {
        // The button is enabled only when the field holds at least 13 characters once spaces are
        // removed. Empty text disables it too.
        String cardNumber = cardNumberEditText.getEditText().getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            verifyButton.setEnabled(false);
        } else {
            String cardNumberTotalNumber = cardNumber.replaceAll(" ", "");
            if (cardNumberTotalNumber.length() < 13) {
                verifyButton.setEnabled(false);
            } else {
                verifyButton.setEnabled(true);
            }
        }
    }

    private void submitCardVerification(final String cardNumber, CreditCardNumberVerifyRequest verifyRequest){
        // A null request sends nothing and shows no progress.
        if(verifyRequest != null){
            // Both callbacks below close this progress dialog.
            showProgressDialog("");
            KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            kdHttpManager.send(TAG9, verifyRequest, new KDHttpManager.KDHttpListener<ClientCreditCardNumberVerifyResponse>() {

                @Override
                public void onResult(final ClientCreditCardNumberVerifyResponse verifyResponse) {
                    dismissProgressDialog();
                    // A non-zero code shows the server message as a toast and keeps the user on
                    // this screen. A null response shows nothing.
                    if(null == verifyResponse
                            || verifyResponse.getCode() != 0){
                        if (verifyResponse != null) {
                            showToast(verifyResponse.getMsg());
                        }
                    } else {
                        CreditCardNumberVerifyResponse verifyResult = verifyResponse.getResult();
                        // The next step receives the unencrypted digits together with the server's
                        // verification result.
                        FragmentIntent fragmentIntent = CreditCardInfoVerificationBindingFragment.newInstance(cardNumber, verifyResult);
                        fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in,0));
                        startFragment(fragmentIntent);
                    }
                }

                @Override
                public void onError(int errorcode) {
                    dismissProgressDialog();
                }
            }, ClientCreditCardNumberVerifyResponse.class);
        }
    }

    private void startCardVerification() {
        KDUTManager.sendEvent("MFb");
        try {
            if (agreeLicenseCheckBox.isChecked()) {
                // Spaces are stripped, so both the encrypted value and the value passed on are
                // bare digits.
                String cardNumber = cardNumberEditText.getEditText().getText().toString().replace(" ", "");
                // Only the ciphertext produced with the embedded public key goes into the request;
                // the plain digits stay on the device for the next fragment.
                String cardNumberString
                        = RSASignature.encryptWithPublicKey(cardNumber
                        , "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");

                UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                CreditCardNumberVerifyRequest verifyRequest = new CreditCardNumberVerifyRequest();
                verifyRequest.setUid(userSession.getUser().getPid());
                verifyRequest.setUmob(userSession.getMob());
                verifyRequest.setCardNumber(cardNumberString);
                // Channel comes from cardType, which is 8 in the order-binding flow.
                verifyRequest.setChannel(cardType);
                verifyRequest.setSafe(1);
                submitCardVerification(cardNumber, verifyRequest);
            } else {
                // Same alert as in openBankChoice: verification needs the license box checked.
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setTitleRes(R.string.chatwaitactivity_back);
                builder.setMessageRes(R.string.creditcard_payment_read_and_use_car_protocal_msg);
                builder.setPositiveButtonRes(R.string.dialog_ensure);
                builder.create().show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Holds the binding-status query result for this screen. bindingChecked turns true on any
     * answer or error and is never reset, so ensureStatusLoaded lets the bank choice proceed after
     * the first reply even when that reply failed.
     */
    class DHFCreditCardStatusManager {
        private String userId;
        private String userMobile;
        /**
         * Status bean from the last code-0 reply; null until then.
         */
        private DHFCreditCardBindigStatusResponse.CreditCardBindingStatus bindingStatus;
        private boolean bindingChecked;

        public DHFCreditCardStatusManager(String userId, String userMobile) {
            this.userId = userId;
            this.userMobile = userMobile;
        }

        public void queryBindingStatus(final Activity activity) {
            DHFCreditCardBindingStatusRequest request = new DHFCreditCardBindingStatusRequest();
            request.setUserId(userId);
            request.setUserMobile(userMobile);

            KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            http.send(TAG9, request, new KDHttpManager.KDHttpListener<DHFCreditCardBindigStatusResponse>() {
                @Override
                public void onResult(DHFCreditCardBindigStatusResponse result) {
                    // Closes the progress dialog that ensureStatusLoaded may have opened while the
                    // user waited.
                    dismissProgressDialog();
                    bindingChecked = true;
                    if (result != null && result.getCode() == 0) {
                        bindingStatus = result.getBindingStatusBean();
                        // The sync offer appears only for status 1 while the fragment is in the
                        // foreground. Other statuses just mark the check as done.
                        if (bindingStatus != null && bindingStatus.getBindingStatus() == 1) {
                            if (isFragmentForeground()) {
                                showSyncDialog(activity, bindingStatus.getCardNumber());
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorcode) {
                    dismissProgressDialog();
                    bindingChecked = true;
                }
            }, DHFCreditCardBindigStatusResponse.class);
        }

        public boolean ensureStatusLoaded(Activity activity) {
            if (bindingChecked) {
                return true;
            }
            showProgressDialog("");
            return false;
        }

        private void showSyncDialog(final Activity activity, String cardNumber) {
            // Skipped when the fragment is detached or the card number is empty or shorter than
            // four characters. Only the last four characters are shown, for example
            // "1234567890123456" becomes "3456".
            if (CreditCardBindingFragment.this.isAdded()) {
                if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 4) {
                    return;
                } else {
                    cardNumber = cardNumber.substring(cardNumber.length() - 4);
                    String message = String.format(activity.getString(R.string.dhf_credit_card_sync_dialog_content), cardNumber);
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), CreditCardBindingFragment.this);
                    builder.setTitleRes(R.string.dhf_credit_card_sync_dialog_title);
                    builder.setMessage(message);
                    builder.setNegativeButtonRes(R.string.dhf_credit_card_sync_dialog_positive);
                    builder.setPositiveButtonRes(R.string.dhf_credit_card_sync_dialog_negative);
                    // The negative button logs its event and starts the sync. The positive button
                    // only logs an event.
                    builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                        @Override
                        public void onPositiveClick(CustomAlertDialog dialog) {
                            KDUTManager.sendEvent("MFm");
                        }

                        @Override
                        public void onNegativeClick(CustomAlertDialog dialog) {
                            KDUTManager.sendEvent("MFl");
                            requestSync(activity);
                        }
                    }).create().show();
                }
            }
        }

        /**
         * Sends the user's id and mobile to sync the bound card. A code-0 reply carrying a sync
         * result is stored as the current card and then shows the success dialog. Any other reply,
         * or a network error, shows the retry dialog.
         */
        private void requestSync(final Activity activity) {
            DHFCreditCardSyncRequest request = new DHFCreditCardSyncRequest();
            request.setUserId(userId);
            request.setUserMobile(userMobile);

            KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            http.send(TAG9, request, new KDHttpManager.KDHttpListener<DHFCreditCardSyncResultResponse>() {
                @Override
                public void onResult(DHFCreditCardSyncResultResponse result) {
                    dismissProgressDialog();
                    DHFCreditCardSyncResultResponse.CreditCardSyncResult syncResult = null;
                    boolean syncFailed = true;
                    if (result != null && result.getCode() == 0) {
                        syncResult = result.getSyncResult();
                        if (syncResult != null) {
                            syncFailed = false;

                            KdCreditCardBean cardInfoBean = new KdCreditCardBean();
                            // The synced card is stored with status 1 and type 1. The same bean
                            // goes to the bind manager singleton and to the card list in
                            // preferences.
                            cardInfoBean.setStatus((byte)1);
                            cardInfoBean.setType(1);
                            cardInfoBean.setBname(syncResult.getBankName());
                            cardInfoBean.setBcode(syncResult.getBankCode());
                            cardInfoBean.setCardNumber(syncResult.getCardNumber());
                            cardInfoBean.setCardImage(syncResult.getCardImage());

                            SpecialCarCreditCardBindManager specialCarCreditCardBindManager =SpecialCarCreditCardBindManager.getInstance();
                            specialCarCreditCardBindManager.setCardInfoBean(cardInfoBean);
                            KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                            KDPreferenceSpecialCar kdPereferenceSpecialCar = preferenceManager.getKDPereferenceSpecialCar();
                            // The preference-level card status is set to 1 alongside the stored
                            // card.
                            kdPereferenceSpecialCar.setCreditCardStatus(1);
                            kdPereferenceSpecialCar.addCreditCard(cardInfoBean);

                            showSyncSuccessDialog(activity, syncResult);
                        }
                    }
                    // onError shows the same dialog, so a network failure also leads to retry.
                    if (syncFailed) {
                        showSyncErrorDialog(activity);
                    }
                }

                @Override
                public void onError(int errorcode) {
                    showSyncErrorDialog(activity);
                }
            }, DHFCreditCardSyncResultResponse.class);
        }

        /**
         * Retry calls requestSync again, with no limit on attempts. The cancel handler does
         * nothing further.
         */
        private void showSyncErrorDialog(final Activity activity) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), CreditCardBindingFragment.this);
            builder.setTitleRes(R.string.dhf_credit_card_syncing_error_dialog_title);
            builder.setMessageRes(R.string.dhf_credit_card_syncing_error_dialog_content);
            builder.setPositiveButtonRes(R.string.dhf_credit_card_syncing_error_dialog_retry);
            builder.setNegativeButtonRes(R.string.dhf_credit_card_syncing_error_dialog_cancel);
            builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                @Override
                public void onPositiveClick(CustomAlertDialog dialog) {
                    requestSync(activity);
                }

                @Override
                public void onNegativeClick(CustomAlertDialog dialog) {

                }
            });
            builder.create().show();
        }

        /**
         * Only the negative button is set here, and it is the one that leaves the screen.
         */
        private void showSyncSuccessDialog(final Activity activity, DHFCreditCardSyncResultResponse.CreditCardSyncResult syncResult) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), CreditCardBindingFragment.this);
            builder.setTitleRes(R.string.dhf_credit_card_syncing_success_dialog_title);
            builder.setMessageRes(R.string.dhf_credit_card_syncing_success_dialig_content);
            builder.setNegativeButtonRes(R.string.dhf_credit_card_syncing_success_dialog_confirm);
            builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                @Override
                public void onPositiveClick(CustomAlertDialog dialog) {

                }

                @Override
                public void onNegativeClick(CustomAlertDialog dialog) {
                    // opened by the plain binding action: show the unbinding page before going back
                    if ("com.selnoren.taxi.passenger.action.BINDING_CREDIT_CARD".equals(action)) {
                        FragmentIntent fragmentIntent = new FragmentIntent(CreditCardUnBindingFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
                        fragmentIntent.setExtra(bundle);
                        startFragment(fragmentIntent);
                    }
                    // Every launch action leaves this screen once the success dialog is confirmed.
                    navigateBack();
                }
            });
            builder.create().show();
        }
    }
}
