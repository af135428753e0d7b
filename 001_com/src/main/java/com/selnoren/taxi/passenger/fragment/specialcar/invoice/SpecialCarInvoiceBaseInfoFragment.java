/*
 * Collects the base details of a special-car invoice (amount, title, recipient, address, project
 * and a dashed phone-style number) from a form and tells a listener whether every required field
 * is filled. The no-argument onViewCreated binds each EditText out of its DeletableEditText and
 * attaches watchers. The Bundle overload then prefills fields from the invoice request kept in
 * preferences, so the views must already be bound when it runs. Every text change funnels into
 * notifyInfoChanged, which rebuilds a SpecialCarInvoiceBaseInfo from the current view text. The
 * amount, initial amount and hidden flag are carried across recreation through the saved-state
 * Bundle.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.invoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceProjectPickerFragment;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.DeletableEditText;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;

/**
 * 专车发票基础信息填写
 */
public class SpecialCarInvoiceBaseInfoFragment extends BaseFragment implements TextWatcher {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate, so the write and read sides must
     * stay in step.
     */
    private static final String KEY_AMOUNT = "invoice_amount";
    private static final String KEY_INITIAL_AMOUNT = "initial_invoice_amount";
    private static final String KEY_HIDDEN = "invoice_hide";
    /**
     * Receives the full/non-full callbacks; it may stay null, and notifyInfoChanged checks for
     * that before calling it.
     */
    public OnSpecialCarInvoiceBaseInfoChangeListener infoChangeListener;
    EditText moneyEdit;
    EditText titleEdit;
    EditText contactEdit;
    EditText addressEdit;
    EditText addresseeEdit;
    TextView projectText;
    SpecialCarInvoiceProjectPickerFragment projectPicker;
    /** 金额 */
    private double amount;
    /** 初始金额 */
    private double initialAmount;
    /** 具体金额是否隐藏 */
    private boolean hidden;

    public SpecialCarInvoiceBaseInfoFragment() {
        super();
    }

    /**
     * Values set here live only in fields, so they are written to the Bundle in
     * onSaveInstanceState and read back in onCreate when the no-argument constructor rebuilds the
     * fragment.
     */
    public SpecialCarInvoiceBaseInfoFragment(final double amount, final double initialAtm, final boolean hide) {
        super();
        this.initialAmount = initialAtm;
        this.amount = amount;
        this.hidden = hide;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.older_special_car_invoice_base_info_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the constructor values on recreation; the defaults 0 and false apply if a key
        // is absent.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getDouble(KEY_AMOUNT, 0d);
            initialAmount = savedInstanceState.getDouble(KEY_INITIAL_AMOUNT, 0d);
            hidden = savedInstanceState.getBoolean(KEY_HIDDEN, false);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Prefill happens only on a fresh start. A stored value that is null or empty leaves its
        // field as the init methods set it, so the project text keeps its default label.
        if (savedInstanceState == null) {
            final ApplyInvoiceRequest info = KDPreferenceManager.getSpecialCarPreference().getInvoiceRequest();
            if (info != null) {
                String temp = info.getTitle();
                if (!TextUtils.isEmpty(temp)) {
                    titleEdit.setText(temp);
                }
                temp = info.getReceiver();
                if (!TextUtils.isEmpty(temp)) {
                    addresseeEdit.setText(temp);
                }
                temp = info.getAddress();
                if (!TextUtils.isEmpty(temp)) {
                    addressEdit.setText(temp);
                }
                // The stored content fills the project label, replacing the default set in
                // initProjectField.
                temp = info.getContent();
                if (!TextUtils.isEmpty(temp)) {
                    projectText.setText(temp);
                }
                temp = info.getPhone();
                if (!TextUtils.isEmpty(temp)) {
                    contactEdit.setText(temp);
                }
            }
        }
    }

    @Override
    public void onViewCreated() {
        // Every watcher added here calls notifyInfoChanged, which reads all six views. A text
        // change fired before all of them are bound would therefore hit a null field.
        initMoneyField();

        initTitleField();

        initAddresseeField();

        initAddressField();

        initProjectField();

        initContactField();
    }


    /**
     * Right-aligns the input, reports each edit through the fragment's own TextWatcher, and makes
     * the label tappable to focus the field and open the keyboard. The title and addressee fields
     * are wired the same way.
     */
    private void initAddressField() {
        addressEdit = ((DeletableEditText) findView(R.id.special_car_invoice_recipient_address_edittext)).getEditText();
        addressEdit.setGravity(Gravity.RIGHT);
        addressEdit.addTextChangedListener(this);

        TextView tt = findView(R.id.address_label);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addressEdit.requestFocus();
                showSofyKeyboard(addressEdit);
            }
        });
    }

    private void initAddresseeField() {
        addresseeEdit = ((DeletableEditText) findView(R.id.special_car_invoice_addressee_edittext)).getEditText();
        addresseeEdit.setGravity(Gravity.RIGHT);
        addresseeEdit.addTextChangedListener(this);

        TextView tt = findView(R.id.recipient_label);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addresseeEdit.requestFocus();
                showSofyKeyboard(addresseeEdit);
            }
        });
    }

    private void initTitleField() {
        titleEdit = ((DeletableEditText) findView(R.id.special_car_invoice_title_edittext)).getEditText();
        titleEdit.setGravity(Gravity.RIGHT);
        titleEdit.addTextChangedListener(this);

        TextView tt = findView(R.id.title_label);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                titleEdit.requestFocus();
                showSofyKeyboard(titleEdit);
            }
        });
    }

    /**
     * 为隐藏发票金额做兼容
     */
    private void initMoneyField() {
        final LinearLayout temp = findView(R.id.special_car_invoice_money);
        moneyEdit = ((DeletableEditText) findView(R.id.special_car_invoice_money_edittext)).getEditText();
        // When hidden, the whole amount row is gone and notifyInfoChanged treats the amount as
        // satisfied without reading it.
        if (!hidden) {
            moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            moneyEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            // The prefill is rounded and formatted by CommonFormater, then suffixed with the
            // fee-format string. This runs before the watcher below is attached, so it does not
            // call notifyInfoChanged while other fields are still unbound.
            if (initialAmount > 0) {
                moneyEdit.setText(CommonFormater.formatDouble(CommonFormater.round(initialAmount))
                        + getString(R.string.special_car_invoice_fee_format));
            }

            temp.setVisibility(View.VISIBLE);
        } else {
            temp.setVisibility(View.GONE);
        }
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                // Text starting with "." is cleared. For example, typing "." into an empty field
                // leaves it empty. The setText re-enters this watcher with empty text, which then
                // passes through.
                if (charSequence.toString().startsWith(".")) {
                    moneyEdit.setText(null);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                notifyInfoChanged();
            }
        });

        final String fmt = getString(R.string.special_car_invoice_fee_format);
        moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The suffix is shown only while the field is unfocused. Gaining focus drops one
                // trailing character when the text ends with the suffix, and losing focus appends
                // the suffix if it is missing. Empty text is never decorated.
                final String temp = moneyEdit.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    if (hasFocus) {
                        if (temp.endsWith(fmt)) {
                            final String input = temp.substring(0, temp.length() - 1);
                            moneyEdit.setText(input);
                        }
                    } else {
                        if (!temp.endsWith(fmt)) {
                            moneyEdit.setText(temp + fmt);
                        }
                    }
                }
            }
        });

        TextView tt = findView(R.id.money_label);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                moneyEdit.requestFocus();
                showSofyKeyboard(moneyEdit);
            }
        });
    }

    /**
     * Saves the three constructor values so onCreate can restore them after the system rebuilds
     * the fragment through the no-argument constructor.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putDouble(KEY_AMOUNT, amount);
        outState.putDouble(KEY_INITIAL_AMOUNT, initialAmount);
        outState.putBoolean(KEY_HIDDEN, hidden);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {

    }

    /**
     * Shared by the title, addressee and address fields. Any change to them re-evaluates
     * completeness.
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        notifyInfoChanged();
    }

    private void initProjectField() {
        projectText = findView(R.id.specialcar_invoice_project_selected);
        // The default label makes the project non-empty from the start, so it rarely blocks
        // completeness.
        projectText.setText(R.string.special_car_taxi_fee);

        projectPicker = new SpecialCarInvoiceProjectPickerFragment();
        projectPicker.setOnInvoiceProjectChangeListener(new SpecialCarInvoiceProjectPickerFragment.OnInvoiceProjectChangeListener() {
            @Override
            public void onProjectChanged(final String project) {
                // The picker may report back after this fragment is detached, so the view is
                // touched only while it is added.
                if (isAdded()) {
                    projectText.setText(project);
                }
            }
        });

        RelativeLayout tt = findView(R.id.special_car_invoice_project);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks within 1000 ms are ignored, and the picker is not shown while it is
                // already added, which avoids a double dialog. The current label is preselected
                // before showing.
                if (isDebouncedClick(v, 1000L) && isAdded() && !projectPicker.isAdded()) {
                    final String temp = projectText.getText().toString();
                    projectPicker.setItemSelectedByText(temp);
                    projectPicker.show(getChildFragmentManager(), null);
                }
            }
        });
    }

    private void initContactField() {
        contactEdit = ((DeletableEditText) findView(R.id.special_car_invoice_contact_edittext)).getEditText();
        contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        contactEdit.setGravity(Gravity.RIGHT);
        // Formats the input as "xxx-xxxx-xxxx", with separators at index 3 and 8
        contactEdit.addTextChangedListener(new TextWatcher() {
            private static final char sp = '-';
            private static final int sl = 3;
            private static final int ss = 7;

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                final Editable temp = contactEdit.getEditableText();
                // A single-character deletion at index 3 or 8 is a backspace over a separator.
                // Returning here stops case 2 or 3 from reinserting the dash at once, so the
                // deletion takes effect.
                if (before == 1 && (start == sl || start == 8)) {
                    return;
                }
                final int idx;
                // Each insert or delete on the Editable re-enters this method, so one fix is
                // applied per pass until the text classifies as 0. Example: typing "1234" puts '4'
                // at index 3, giving case 2 and "123-4". Typing on to "123-45678" puts '8' at
                // index 8, giving case 3 and "123-4567-8". A 14th character, as in
                // "123-4567-89012", gives case 4, which trims the text back to 13.
                switch (classifyFormat(temp.toString())) {
                    case -1:
                    case 0:
                        break;
                    case 1:
                        idx = findMisplacedSeparator(temp.toString());
                        temp.delete(idx, idx + 1);
                        break;
                    case 2:
                        temp.insert(sl, String.valueOf(sp));
                        break;
                    case 3:
                        temp.insert(8, String.valueOf(sp));
                        break;
                    case 4:
                        temp.delete(temp.length() - 1, temp.length());
                        break;
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                notifyInfoChanged();
            }

            // Checks run in priority order: a stray dash first, then the dash at index 3, then the
            // dash at index 8, then length above 13. The result 0 means well formed, and -1 means
            // null.
            private int classifyFormat(final String v) {
                if (v == null) {
                    return -1;
                }
                final int ms = findMisplacedSeparator(v);
                if (ms != -1) {
                    return 1;
                } else if (v.length() > sl && v.charAt(sl) != sp) {
                    return 2;
                } else if (v.length() > 8 && v.charAt(8) != sp) {
                    return 3;
                } else if (v.length() > 13) {
                    return 4;
                }
                return 0;
            }

            // Returns the first dash anywhere other than index 3 or 8, or -1 if there is none.
            private int findMisplacedSeparator(final String v) {
                if (v != null) {
                    for (int i = 0; i < v.length(); i++) {
                        if (i != sl && i != 8 && v.charAt(i) == sp) {
                            return i;
                        }
                    }
                    return -1;
                }
                return -1;
            }
        });

        TextView tt = findView(R.id.recipient_label);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                contactEdit.requestFocus();
                showSofyKeyboard(contactEdit);
            }
        });
    }

    /**
     * Reads the current text of every field rather than keeping per-field state. It therefore
     * gives the same answer no matter which watcher fired.
     */
    final void notifyInfoChanged() {
        final String num = moneyEdit.getText().toString();
        final String prjName = projectText.getText().toString();
        final String title = titleEdit.getText().toString();
        final String receiver = addresseeEdit.getText().toString();
        final String address = addressEdit.getText().toString();
        final String tin = contactEdit.getText().toString();

        // The amount counts only when not hidden. Every other field must be non-empty.
        final boolean isInfoFull = (hidden || !TextUtils.isEmpty(num)) && !TextUtils.isEmpty(prjName)
                && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(receiver)
                && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(tin);

        SpecialCarInvoiceBaseInfo baseInfo = null;

        if (isInfoFull) {
            baseInfo = new SpecialCarInvoiceBaseInfo();
            baseInfo.projectName = prjName;
            baseInfo.title = title;
            baseInfo.address = address;
            baseInfo.receiver = receiver;

            // When hidden, amount stays at the field default 0.
            if (!hidden) {
                parseAmount(num, baseInfo);
            }

            // The number goes into taxNumber only when it has reached at least 13 characters.
            // Shorter input leaves taxNumber null even though the info is reported full.
            setTaxNumber(tin, baseInfo);
        }

        if (infoChangeListener != null) {
            if (isInfoFull) {
                infoChangeListener.onSpecialCarInvoiceBaseInfoFull(baseInfo);
            } else {
                infoChangeListener.onSpecialCarInvoiceBaseInfoNonFull();
            }
        }
    }

    /**
     * Strips one trailing character when the text ends with the fee-format suffix, then parses the
     * rest, so a suffixed "45" becomes 45.0. Text that does not parse sets the amount to 0 instead
     * of throwing.
     */
    private void parseAmount(final String temp, final SpecialCarInvoiceBaseInfo baseInfo) {
        try {
            if (temp.endsWith(getString(R.string.special_car_invoice_fee_format))) {
                final String input = temp.substring(0, temp.length() - 1);
                baseInfo.amount = Double.parseDouble(input);
            } else {
                baseInfo.amount = Double.parseDouble(temp);
            }
        } catch (final NumberFormatException e) {
            e.printStackTrace();
            baseInfo.amount = 0;
        }
    }

    /**
     * Drops the characters at index 3 and 8, the separator slots, and joins the three runs. For
     * example, "138-1234-5678" becomes "13812345678".
     */
    private void setTaxNumber(final String tin, final SpecialCarInvoiceBaseInfo baseInfo) {
        if (tin.length() >= 13) {
            final String firstPart = tin.substring(0, 3);
            final String secondPart = tin.substring(4, 8);
            final int last = tin.length();
            final String thirdPart = tin.substring(9, last);
            baseInfo.taxNumber = new StringBuffer().append(firstPart).append(secondPart).append(thirdPart).toString();
        }
    }

    public void setOnSpecialCarInvoiceBaseInfoChangeListener(
            final OnSpecialCarInvoiceBaseInfoChangeListener listener) {
        infoChangeListener = listener;
    }

    /**
     * Built fresh on every complete notification and handed to the listener. Fields not filled
     * stay at their defaults, null or 0.
     */
    public static class SpecialCarInvoiceBaseInfo {

        public String projectName;

        public String title;

        public double amount;

        public String address;

        public String receiver;

        public String taxNumber;
    }

    /**
     * Exactly one of the two methods is called on each notifyInfoChanged when a listener is set.
     */
    public interface OnSpecialCarInvoiceBaseInfoChangeListener {

        /**
         * 当用户填写完整的时候
         */
        public void onSpecialCarInvoiceBaseInfoFull(SpecialCarInvoiceBaseInfo baseInfo);

        /**
         * 当用户填写不完整的时候
         */
        public void onSpecialCarInvoiceBaseInfoNonFull();
    }
}
