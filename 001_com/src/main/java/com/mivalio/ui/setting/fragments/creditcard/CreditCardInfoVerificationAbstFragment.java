/*
 * Shows a card verification form and hands the checked input to a subclass. The expiry, CVV and
 * number rows appear only when the server response passed in the arguments lists them as required.
 * onCreate reads that response and the entered number from the arguments, then onViewCreated
 * builds each row, and a shared Runnable re-checks the visible fields after edits to enable or
 * disable the verify button. The expiry field is driven by a nested TextWatcher that inserts the
 * slash and trims month or year digits it rejects as the user types. Submitting validates the
 * visible fields, packs them into a CreditCardInfo and calls onCardVerified; subclasses may then
 * call saveCardInfo to keep the card locally.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CreditCardAccountInfo;
import com.mivalio.biz.domain.CreditCardInfo;
import com.mivalio.biz.special.common.SpecialCarCreditCardBindManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.taxi.widgets.common.DeletableEditText;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must supply onCardVerified and may override initTitleBar or showAlipayLogo.
 * accountInfo is only filled when the screen a subclass starts with REQUEST_ACCOUNT comes back
 * cancelled.
 */
public abstract class CreditCardInfoVerificationAbstFragment extends KDBasePublishFragment implements View.OnClickListener{
    static final String KEY_VERIFY_INFO = "credit_card_verify_info";
    static final String KEY_VERIFY_NUMBER = "credit_card_verify_number";
    /**
     * Request code subclasses use when opening the account screen; onResult reacts only to this
     * code.
     */
    static final int REQUEST_ACCOUNT = 2;

    private CreditCardNumberVerifyResponse verifyResponse;
    private String verifyNumber;
    private ImageView bankLogo;
    private TextView bankName;
    private TextView carNoLastTextView;

    private DeletableEditText deadlineEditText;
    private ImageView deadlineHelpButton;
    private RelativeLayout deadlineLayout;
    private DeletableEditText cvvEditText;
    private RelativeLayout cvvLayout;
    private RelativeLayout numberLayout;
    private ImageView cvvHelpButton;

    private Button verifyButton;

    protected CreditCardAccountInfo accountInfo;

    /**
     * Enables the verify button only when the entered number is non-empty and each visible expiry
     * or CVV field has text; a hidden field counts as filled. The null guard treats edit fields
     * that are not yet bound as incomplete input.
     */
    private Runnable inputChecker = new Runnable() {
        @Override
        public void run() {
            boolean allWellInput = true;
            if (deadlineEditText == null || cvvEditText == null){
                allWellInput = false;
            }

            if (allWellInput){
                allWellInput &= !TextUtils.isEmpty(verifyNumber);

                allWellInput &= deadlineLayout.getVisibility() == View.VISIBLE
                        ? !TextUtils.isEmpty(deadlineEditText.getEditText().getText().toString()) : true;
                allWellInput &= cvvLayout.getVisibility() == View.VISIBLE
                        ? !TextUtils.isEmpty(cvvEditText.getEditText().getText().toString()) : true;
            }

            if (allWellInput){
                verifyButton.setEnabled(true);
            } else {
                verifyButton.setEnabled(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.credit_card_info_verification_layout, null);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initTitleBar();
        initBankInfo();
        initDeadlineInput();
        initNumberInput();
        initCvvInput();
        initVerifyButton();

        showAlipayLogo();
        setBindButtonText();
    }

    /**
     * Only card type 8 switches the button to the credit_card_binding label; other types keep the
     * label from the layout.
     */
    private void setBindButtonText() {
        if(verifyResponse != null){
            if(verifyResponse.getCardType() == 8){
                verifyButton.setText(R.string.credit_card_binding);
            }
        }
    }

    /**
     * Card type 8 reveals the alipay_logo view; protected so subclasses can change this.
     */
    protected void showAlipayLogo() {
        if(verifyResponse != null){
            if(verifyResponse.getCardType() == 8){
                //显示支付宝图标
                findViewById(R.id.alipay_logo).setVisibility(View.VISIBLE);
            }
        }
    }

    protected void initTitleBar(){
        TextView textView = (TextView)findViewById(R.id.titlebarTV);
        textView.setText(R.string.creditcard_bind);
        ImageView imageView = (ImageView)findViewById(R.id.titlebarLeftButton);
        // The back arrow hides the soft keyboard before navigating back.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                navigateBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (deadlineHelpButton == v){
            showDeadlineHelp();
            GardeviaUploader.onEvent("BHd");
        } else if (verifyButton == v){
            submitVerification();
        } else if (cvvHelpButton == v){
            showCvvHelp();
            GardeviaUploader.onEvent("BHe");
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCOUNT){
            if (resultCode == Activity.RESULT_CANCELED){
                accountInfo = data.getParcelableExtra("credit_card_account_info");
            } else if (resultCode == Activity.RESULT_OK){
                navigateBack();
            }
        }
    }

    /**
     * Uses an exact, case-sensitive match against the response's required field names. A missing
     * response or a missing field array yields false, which hides the matching row.
     */
    private boolean isFieldRequired(String fieldName){
        if (verifyResponse != null){
            String[] requiredFields = verifyResponse.getRequiredFields();
            if (requiredFields != null){
                for (String requiredField : requiredFields){
                    if (fieldName.equals(requiredField)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Shows the last four characters of the entered number, so "1234567890123456" shows "3456".
     * The logo is loaded through Picasso with the same drawable as placeholder and error fallback,
     * and only when the URL is non-empty; otherwise the layout's own image stays.
     */
    private void initBankInfo() {
        bankLogo = (ImageView) findViewById(R.id.bank_logo);
        bankName = (TextView) findViewById(R.id.bank_name);
        carNoLastTextView = (TextView) findViewById(R.id.car_no_last_textview);
        if (!TextUtils.isEmpty(verifyNumber) && verifyResponse != null) {
            carNoLastTextView.setText(verifyNumber.substring(verifyNumber.length() - 4, verifyNumber.length()));
            if(!TextUtils.isEmpty(verifyResponse.getCardImageUrl())){
                Picasso.with(getAttachedActivity()).load(verifyResponse.getCardImageUrl()).placeholder(R.drawable.businesscar_pic_card).error(R.drawable.businesscar_pic_card).into(bankLogo);
            }
        }
    }

    private void initCvvInput(){
        cvvEditText = (DeletableEditText)findViewById(R.id.credit_card_cvv);

        EditText editText = cvvEditText.getEditText();
        // The filter caps the CVV at four digits and submitVerification demands at least three, so
        // the accepted length is 3 or 4.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(4);
        editText.setFilters(filters);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every CVV change re-evaluates whether the verify button is enabled.
                inputChecker.run();
            }
        });

        cvvHelpButton = (ImageView)findViewById(R.id.credit_card_cvv_help);
        cvvHelpButton.setOnClickListener(this);

        cvvLayout = (RelativeLayout) findViewById(R.id.credit_card_cvv_layout);
        // The row is shown only if "card_cvv" is listed. Hidden rows are skipped by both
        // inputChecker and submitVerification.
        if (isFieldRequired("card_cvv")) {
            cvvLayout.setVisibility(View.VISIBLE);
        } else {
            cvvLayout.setVisibility(View.GONE);
        }
    }

    private void initDeadlineInput(){
        deadlineEditText = (DeletableEditText)findViewById(R.id.credit_card_deadline);
        EditText editText = deadlineEditText.getEditText();
        InputFilter[] filters = new InputFilter[1];
        // Five characters is exactly the MM/YY form that the watcher builds.
        filters[0] = new InputFilter.LengthFilter(5);
        editText.setFilters(filters);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The watcher both formats the text and runs inputChecker, so the expiry field needs no
        // separate listener for the button state.
        editText.addTextChangedListener(new CreditCardDeadlineWatcher(editText, inputChecker));

        deadlineHelpButton = (ImageView)findViewById(R.id.credit_card_deadline_help);
        deadlineHelpButton.setOnClickListener(this);

        deadlineLayout = (RelativeLayout) findViewById(R.id.credit_card_deadline_layout);
        if (isFieldRequired("card_expiry_date")){
            deadlineLayout.setVisibility(View.VISIBLE);
        } else {
            deadlineLayout.setVisibility(View.GONE);
        }
    }

    private void initNumberInput(){
        numberLayout = (RelativeLayout) findViewById(R.id.credit_card_number_layout);
        // The number row only has its visibility toggled here; no input is wired to it and it
        // plays no part in the checks.
        if (isFieldRequired("card_number")){
            numberLayout.setVisibility(View.VISIBLE);
        } else {
            numberLayout.setVisibility(View.GONE);
        }
    }

    private void initVerifyButton(){
        verifyButton = (Button)findViewById(R.id.credit_card_verify);

        verifyButton.setOnClickListener(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null){
            verifyResponse = bundle.getParcelable(KEY_VERIFY_INFO);
            verifyNumber = bundle.getString(KEY_VERIFY_NUMBER);
        }
    }

    private void showDeadlineHelp(){
        showHelpDialog(R.drawable.business_card_validity);
    }

    private void showCvvHelp(){
        showHelpDialog(R.drawable.business_card_cvv);
    }

    /**
     * Builds a dialog whose only content is the given drawable; both help icons use it.
     */
    private void showHelpDialog(int resId){
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);

        View contentView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.creditcard_img_dialog, null);
        ImageView imageView = (ImageView)contentView.findViewById(R.id.image);
        imageView.setImageResource(resId);

        builder.setCustomView(contentView);

        CustomAlertDialog customAlertDialog = builder.create();

        customAlertDialog.show();
    }

    /**
     * Expiry and CVV are checked here only when their layouts are visible; the first failure
     * shows a toast and stops.
     */
    private void submitVerification(){
        //验证
        String deadline = deadlineEditText.getEditText().getText().toString();
        if(deadlineLayout.getVisibility() == View.VISIBLE && !isValidDeadLine(deadline)){
            showToast(getString(R.string.please_right_fill_in_creditcard_validity));
            return;
        }

        String cvv = cvvEditText.getEditText().getText().toString();
        // A CVV such as "12" is rejected here, while "123" or "1234" passes.
        if(cvvLayout.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(cvv) || cvv.length() < 3)){
            showToast(getString(R.string.please_right_fill_in_creditcard_cvv));
            return;
        }

        // Fields are filled by position, not by name: bankName carries the entered number,
        // cardNumber the response's bname, holderName its bcode and phone its image URL.
        // saveCardInfo and the binding subclass read them back in this same arrangement, so change
        // all of them together.
        CreditCardInfo creditCardInfo = new CreditCardInfo();
        creditCardInfo.bankName = verifyNumber;
        creditCardInfo.cvv = cvv;
        creditCardInfo.expiry = deadline;
        creditCardInfo.cardType = verifyResponse.getCardType();
        creditCardInfo.cardNumber = verifyResponse.getBname();
        creditCardInfo.holderName = verifyResponse.getBcode();
        creditCardInfo.phone = verifyResponse.getCardImageUrl();
        onCardVerified(verifyResponse, creditCardInfo);
    }

    abstract public void onCardVerified(CreditCardNumberVerifyResponse cardInfo, CreditCardInfo creditCardInfo);

    /**
     * Checks only the shape: two digits, a slash, two digits. The anchors make find() act as a
     * full match, so "05/27" passes while "5/27" or "05/2" fails. Month and year ranges are
     * enforced only by the watcher.
     */
    private boolean isValidDeadLine(String deadLine){
        if(TextUtils.isEmpty(deadLine)){
            return false;
        }

        Pattern pattern = Pattern.compile("^[\\d]{2}/[\\d]{2}$");
        Matcher matcher = pattern.matcher(deadLine);

        if(matcher.find()){
            return true;
        }

        return false;
    }

    /**
     * Rewrites the expiry text through editText.setText with selfChanging set, so the nested
     * onTextChanged calls return at once instead of reformatting again. lastText, taken in
     * beforeTextChanged, lets it tell a deletion from a typed character by comparing lengths.
     */
    static class CreditCardDeadlineWatcher implements TextWatcher{
        private EditText editText;
        private String lastText;
        private Runnable callback;
        private final List<String> monthList;
        private final List<String> monthCountList;
        private boolean selfChanging = false;

        /**
         * Selector values for extractDigit; they serve only as its distinct case labels.
         */
        final int unitOnes = 0x7178; // ones
        final int unitTens = 0x7179; // tens
        final int unitHundreds = 0x717A; // hundreds
        final int unitThousands = 0x717B; // thousands

        // 系统年份
        private int yearTensDigit = extractDigit(getSystemYearTime(), unitTens);
        private int yearOnesDigit = extractDigit(getSystemYearTime(), unitOnes);

        /**
         * The whole current text is matched against the month_list and month_count resource
         * arrays.
         */
        public CreditCardDeadlineWatcher(EditText editText, Runnable callback){
            this.editText = editText;
            this.callback = callback;

            Resources resources = this.editText.getContext().getResources();
            monthList = Arrays.asList(resources.getStringArray(R.array.month_list));
            monthCountList = Arrays.asList(resources.getStringArray(R.array.month_count));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
            if (s.length() == 3){
                if (s.toString().endsWith("/")){
                    lastText = s.toString();
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (selfChanging)
            {
                return;
            }
            // Formats the input as MM/YY and keeps the year from going below the current one
            callback.run();
            // Acts on the new length; lengths 0 and 3 and anything longer than 5 are left as
            // typed.
            switch (s.length()){
                // When the text shrinks from two characters to one, it is left alone so backspace
                // works. When a typed character appears in month_count, say d, the text becomes
                // "0d/".
                case 1:
                    if (lastText != null && lastText.length() == 2){
                        break;
                    }
                    if (monthCountList.contains(s.toString())){
                        String month = "0" + s + "/";
                        selfChanging = true;
                        editText.setText(month.toString());
                        selfChanging = false;
                    }
                    moveCursorToEnd(editText);
                    break;
                case 2:
                    // Going from three characters such as "12/" to two means the slash was
                    // deleted, so the second month digit goes too, leaving "1". When two
                    // characters were typed, the text gets a slash if it is in month_list;
                    // otherwise its second character is dropped.
                    if (lastText != null && lastText.length() == 3){
                        //删除当前第二个字符及 "/"
                        String month = s.toString().substring(0, 1);
                        selfChanging = true;
                        editText.setText(month.toString());
                        selfChanging = false;
                    } else {
                        if (monthList.contains(s.toString())){
                            String month = s + "/";
                            selfChanging = true;
                            editText.setText(month.toString());
                            selfChanging = false;
                        } else {
                            String month = s.toString().substring(0, 1);
                            selfChanging = true;
                            editText.setText(month);
                            selfChanging = false;
                        }
                    }
                    moveCursorToEnd(editText);
                    break;
                // The fourth character is the year's tens digit and must lie from yearTensDigit to
                // yearTensDigit + 2. With yearTensDigit 2, "05/1" is cut back to "05/", while
                // "05/3" is kept. A non-digit there is also cut off.
                case 4:
                    char unitOnes = s.toString().charAt(3);
                    if (unitOnes >= '0' && unitOnes <= '9'){
                        int tens = Integer.parseInt(s.toString().substring(3));
                        if (tens < yearTensDigit || tens > (yearTensDigit + 2)){
                            selfChanging = true;
                            editText.setText(s.toString().substring(0, 3));
                            selfChanging = false;
                        } else {
                            selfChanging = true;
                            editText.setText(s.toString());
                            selfChanging = false;
                        }
                    } else {
                        selfChanging = true;
                        editText.setText(s.toString().substring(0, 3));
                        selfChanging = false;
                    }
                    moveCursorToEnd(editText);
                    break;
                // A slash anywhere but index 2 clears the field. Otherwise only a year in the
                // current decade is limited further: with yearTensDigit 2 and yearOnesDigit 6,
                // "05/25" is cut back to "05/2" while "05/26" is kept. Other decades pass, since
                // the length-4 case already bounded the tens digit.
                case 5:
                    if(s.toString().indexOf("/") != 2){
                        editText.setText("");
                    } else {
                        int tens = Integer.parseInt(s.toString().substring(3, s.toString().length() - 1));
                        int ones = Integer.parseInt(s.toString().substring(4));
                        if (tens == yearTensDigit){
                            if (ones < yearOnesDigit){
                                selfChanging = true;
                                editText.setText(s.toString().substring(0, 4));
                                selfChanging = false;
                            } else {
                                selfChanging = true;
                                editText.setText(s.toString());
                                selfChanging = false;
                            }
                        } else {
                            selfChanging = true;
                            editText.setText(s.toString());
                            selfChanging = false;
                        }
                        moveCursorToEnd(editText);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        private int getSystemYearTime(){
            return Calendar.getInstance().get(Calendar.YEAR);
        }

        // 分离出年份的每一位数字
        private int extractDigit(int mInteger, int unit){
            // Splits the number by repeated division, so 1987 gives ones 7, tens 8, hundreds 9 and
            // thousands 1. An unknown selector returns 0.
            int result = 0;
            int mUnitOnes = mInteger % 10;
            int mUnitTens = mInteger / 10 % 10;
            int mUnitHundreds = mInteger / 100 % 10;
            int mUnitThousands = mInteger / 1000 % 10;
            switch (unit){
                case unitOnes:
                    result = mUnitOnes;
                    break;
                case unitTens:
                    result = mUnitTens;
                    break;
                case unitHundreds:
                    result = mUnitHundreds;
                    break;
                case unitThousands:
                    result = mUnitThousands;
                    break;
            }
            return result;
        }

        // 将输入框中的光标置为末尾
        private void moveCursorToEnd(EditText editText){
            // Puts the cursor at the end so the next digit appends after the reformatted text.
            Editable spanText = editText.getText();
            if (spanText instanceof Spannable) {
                Selection.setSelection((Spannable) spanText, spanText.length());
            }
        }
    }

    /**
     * Copies the card into a KdCreditCardBean, with the status narrowed to a byte and the fields
     * following the arrangement set in submitVerification. It then puts the bean on the bind
     * manager singleton and saves it through the special-car preferences, so the in-memory and
     * stored copies hold the same bean.
     */
    protected void saveCardInfo(int cardStatus, CreditCardInfo creditCardInfo){
        KdCreditCardBean creditCardBean = new KdCreditCardBean();
        creditCardBean.setStatus((byte)cardStatus);
        creditCardBean.setBname(creditCardInfo.cardNumber);
        creditCardBean.setCardNumber(creditCardInfo.bankName);
        creditCardBean.setCardImage(creditCardInfo.phone);
        creditCardBean.setType(creditCardInfo.cardType);
        SpecialCarCreditCardBindManager specialCarCreditCardBindManager = SpecialCarCreditCardBindManager.getInstance();
        specialCarCreditCardBindManager.setCardInfoBean(creditCardBean);
        ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().saveCreditCardBean(creditCardBean);
    }
}
