/*
 * Collects the details of an invoice request (amount, title, recipient name, area, street and
 * contact phone) in a form and reports to a listener, after every relevant edit, whether the form
 * is complete. Each text watcher and the area picker end in checkInvoiceInfo, which reads all six
 * views and either hands a freshly built SpecialCarInvoiceBaseInfo plus the chosen areaCode to
 * onInfoChanged or calls onInfoIncomplete. On first creation the fields are prefilled from the
 * invoice info stored in preferences for the logged-in user. The amount field swaps a currency
 * suffix on and off with focus, and the contact field keeps its digits in a dashed 3-4-4 layout.
 */
package com.mivalio.ui.drive.fragments.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.DriveDeletableEditText;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceBaseInfoFragment;

@SuppressLint("ValidFragment")
public class DriveInvoiceBaseInfoFragment extends KDBasePublishFragment implements TextWatcher {

    private static final String TAG6 = DriveInvoiceBaseInfoFragment.class.getSimpleName();

    private EditText moneyEditText;
    private EditText titleEditText;
    private EditText nameEditText;
    private EditText streetEditText;
    private EditText contactEditText;
    private TextView areaView;
    /**
     * Receives every completeness result from checkInvoiceInfo; while it is null the check still
     * runs but its result is only logged.
     */
    public OnSpecialCarInvoiceBaseInfoChangeListener changeListener;

    /**
     * Saved and restored with the instance state alongside initialAmount; nothing else in this
     * class reads it.
     */
    private double amount;
    /**
     * Shown, rounded to two decimals, as the starting text of the amount field; it is restored in
     * onCreate so it is already set when onCreateView runs initMoneyField.
     */
    private double initialAmount;

    /**
     * Area code passed to the listener with each complete result; it comes from the stored info's
     * reserved3 or from the latest area picker selection.
     */
    private String areaCode;

    /**
     * True between onResume and onStop; checkInvoiceInfo receives it but only writes it to the
     * log.
     */
    private boolean resumed;

    public DriveInvoiceBaseInfoFragment() {
    }

    /**
     * The third argument is not stored. Because these values live only in fields, they survive
     * recreation only through onSaveInstanceState and onCreate.
     */
    public DriveInvoiceBaseInfoFragment(double amount, double initialAmount, boolean isLogin) {
        this.initialAmount = initialAmount;
        this.amount = amount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here, before onCreateView, lets initMoneyField build the amount text from the
        // restored initialAmount.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getDouble("invoice_amount", 0);
            initialAmount = savedInstanceState.getDouble("initial_invoice_amount", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.drive_invoice_base_info_layout, container, false);
        // Every init call must finish before any text is prefilled, because each watcher calls
        // checkInvoiceInfo, which reads all six views and would fail on one still unset.
        initMoneyField(contentView);
        initTitleField(contentView);
        initNameField(contentView);
        initRecipient(contentView);
        initContactField(contentView);
        // Prefilling happens only on first creation; after a recreation the views keep the text
        // they restore themselves, and the stored info is not reapplied over it.
        if (savedInstanceState == null) {
            KDPreferenceManager mgr = (KDPreferenceManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            KDPreferenceSpecialCar pereferenceSpecialCar = mgr.getKDPereferenceSpecialCar();
            UserSession userSession = (UserSession) BridgeFactory.getComponent("com.selnoren.taxi.passenger.USER_SESSION");
            SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo = null;
            // With no logged-in user nothing is prefilled and areaCode stays unset.
            if (userSession.getUser() != null) {
                baseInfo = pereferenceSpecialCar.getInvoiceBaseInfo(userSession.getUser().getPid());
                areaCode = baseInfo.reserved3;
            }
            if (baseInfo != null) {
                if (!TextUtils.isEmpty(baseInfo.title)) {
                    titleEditText.setText(baseInfo.title);
                }
                if (!TextUtils.isEmpty(baseInfo.addressee)) {
                    nameEditText.setText(baseInfo.addressee);
                }
                if (!TextUtils.isEmpty(baseInfo.street)) {
                    streetEditText.setText(baseInfo.street);
                }
                if (!TextUtils.isEmpty(baseInfo.contact)) {
                    contactEditText.setText(baseInfo.contact);
                }
                // The area text is address, reserved1 and reserved2 joined with no separator,
                // skipping empty parts, which matches the province, city and area names that the
                // picker writes.
                StringBuilder addressBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(baseInfo.address)) {
                    addressBuilder.append(baseInfo.address);
                }
                if (!TextUtils.isEmpty(baseInfo.reserved1)) {
                    addressBuilder.append(baseInfo.reserved1);
                }
                if (!TextUtils.isEmpty(baseInfo.reserved2)) {
                    addressBuilder.append(baseInfo.reserved2);
                }
                areaView.setText(addressBuilder.toString());
                // Runs once more after prefilling so the host learns straight away whether the
                // stored info alone already completes the form.
                checkInvoiceInfo(resumed);
            }
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    private void initRecipient(View contentView) {
        areaView = (TextView) contentView.findViewById(R.id.drive_invoice_recipient_area_view);
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at position 1 for province, city and area, whatever area
                // was chosen before.
                Bundle savedState = new Bundle();
                savedState.putInt("privincePosition", 1);
                savedState.putInt("cityPosition", 1);
                savedState.putInt("areaPosition", 1);
                DriveDialogFragmentChooseArea dialog = DriveDialogFragmentChooseArea.newInstance(savedState);
                dialog.setChooseAreaListener(new DriveDialogFragmentChooseArea.ChooseAreaListener() {
                    @Override
                    public void onAreaSelected(DriveDialogFragmentChooseArea.PrivinceData privinceData, DriveDialogFragmentChooseArea.CityData cityData,
                                               DriveDialogFragmentChooseArea.AreaData areaData, int privincePosition, int cityPosition,
                                               int areaPosition) {
                        // areaCode is updated before the text and the check, so the listener
                        // receives the code that matches the new area name.
                        areaCode = areaData.code;
                        String av = privinceData.name + cityData.name + areaData.name;
                        areaView.setText(av);
                        checkInvoiceInfo(resumed);
                        KDUTManager.sendEvent("dof");
                    }
                });
                dialog.show(getChildFragmentManager(), "");
            }
        });
        DriveDeletableEditText layout = (DriveDeletableEditText) contentView.findViewById(R.id.drive_invoice_recipient_street_edittext);
        streetEditText = (layout.getEditText());
        streetEditText.setGravity(Gravity.RIGHT);
        // This fragment itself is the watcher, so edits to the street, name or title run
        // checkInvoiceInfo through afterTextChanged.
        streetEditText.addTextChangedListener(this);
        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.drive_invoice_recipient_street);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                streetEditText.requestFocus();
                showSoftInput(streetEditText);
                KDUTManager.sendEvent("dog");
            }
        });
    }

    private void initNameField(View contentView) {
        DriveDeletableEditText layout = (DriveDeletableEditText) contentView.findViewById(R.id.drive_invoice_name_edittext);
        nameEditText = (layout.getEditText());
        nameEditText.setGravity(Gravity.RIGHT);
        nameEditText.addTextChangedListener(this);
        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.drive_invoice_name);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.sendEvent("dod");
                nameEditText.requestFocus();
                showSoftInput(nameEditText);
            }
        });
    }

    private void initTitleField(View contentView) {
        DriveDeletableEditText layout = (DriveDeletableEditText) contentView.findViewById(R.id.drive_invoice_title_edittext);
        titleEditText = (layout.getEditText());
        titleEditText.setGravity(Gravity.RIGHT);
        titleEditText.addTextChangedListener(this);
        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.drive_invoice_title);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEditText.requestFocus();
                showSoftInput(titleEditText);
                KDUTManager.sendEvent("dob");
            }
        });
    }

    private void initMoneyField(View contentView) {
        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.drive_invoice_money);
        DriveDeletableEditText layout = (DriveDeletableEditText) contentView.findViewById(R.id.drive_invoice_money_edittext);
        moneyEditText = (layout.getEditText());
        // DigitsKeyListener(false, true) accepts unsigned decimal input: digits and a decimal
        // point, with no sign.
        moneyEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        moneyEditText.setKeyListener(new DigitsKeyListener(false, true));
        moneyEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        String fee = CommonFormater.formatDouble(CommonFormater.round2(initialAmount));
        String yuan = getString(R.string.special_car_invoice_fee_format);
        // The money watcher is added only after this setText, so filling in the starting amount
        // does not trigger a check.
        moneyEditText.setText(fee + yuan);
        container.setVisibility(View.VISIBLE);
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                KDUTManager.sendEvent("doa");
                checkInvoiceInfo(resumed);
            }
        });
        final String yuanSuffix = getString(R.string.special_car_invoice_fee_format);
        moneyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus strips the suffix so the user edits a bare number, and losing
                // focus puts it back, e.g. a bare 12.5 plus suffix while unfocused. An empty field
                // is left untouched either way.
                String moneyString = moneyEditText.getText().toString();
                if (!TextUtils.isEmpty(moneyString)) {
                    if (hasFocus) {
                        if (moneyString.endsWith(yuanSuffix)) {
                            // Removes exactly one character from the end, so this relies on the
                            // suffix being a single character.
                            String money = moneyString.substring(0, moneyString.length() - 1);
                            moneyEditText.setText(money);
                        }
                    } else {
                        if (!moneyString.endsWith(yuanSuffix)) {
                            moneyEditText.setText(moneyString + yuanSuffix);
                        }
                    }
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moneyEditText.requestFocus();
                showSoftInput(moneyEditText);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both amounts are written before calling super; onCreate reads them back under the same
        // keys, defaulting to 0.
        outState.putDouble("invoice_amount", amount);
        outState.putDouble("initial_invoice_amount", initialAmount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by the title, name and street fields; the money and contact fields use their own
        // watchers.
        checkInvoiceInfo(resumed);
    }

    private void initContactField(View contentView) {
        DriveDeletableEditText layout = (DriveDeletableEditText) contentView.findViewById(R.id.drive_invoice_contact_edittext);
        contactEditText = (layout.getEditText());
        contactEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        contactEditText.setGravity(Gravity.RIGHT);
        contactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works on the live Editable, so each insert or delete below changes the field's
                // text in place while it is being typed.
                Editable editable = contactEditText.getEditableText();
                // keeps the number in the form xxx-xxxx-xxxx, unless a dash at 3 or 8 was just deleted
                if (!(before == 1 && (start == 3 || start == 8))) {
                    // At most one correction is made per change, chosen by dashState in order of
                    // priority: a stray dash first, then a missing dash at 3, then at 8, then
                    // extra length.
                    int no_edit_state = dashState(editable.toString());
                    switch (no_edit_state) {
                        case -1:
                            break;

                        case 0:
                            break;

                        case 1:
                            // A dash anywhere but indexes 3 and 8 is removed, e.g. "13-8" loses
                            // the dash at index 2.
                            int targetIndex = findMisplacedDash(editable.toString());
                            editable.delete(targetIndex, targetIndex + 1);
                            break;

                        case 2:
                            String dash = String.valueOf('-');
                            // Typing the fourth digit of "1381" leaves no dash at index 3, so one
                            // is inserted, giving "138-1".
                            editable.insert(3, dash);
                            break;

                        case 3:
                            dash = String.valueOf('-');
                            // Once the text is longer than 8 with no dash at index 8, e.g.
                            // "138-12345", one is inserted there, giving "138-1234-5".
                            editable.insert(8, dash);
                            break;

                        case 4:
                            // The full layout "138-1234-5678" is 13 characters, so any longer text
                            // loses its last character.
                            editable.delete(editable.length() - 1, editable.length());
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                KDUTManager.sendEvent("doe");
                checkInvoiceInfo(resumed);
            }

            // Returns -1 for null, 1 for a dash in a wrong place, 2 or 3 for a missing dash at
            // index 3 or 8, 4 for text longer than 13 characters, and 0 when nothing needs
            // changing.
            private int dashState(String tel) {
                if (tel == null)
                    return -1;
                if (findMisplacedDash(tel) != -1)
                    return 1;
                else {
                    if (tel.length() > 3) {
                        if (tel.charAt(3) != '-') {
                            return 2;
                        }
                    }
                    if (tel.length() > 8) {
                        if (tel.charAt(8) != '-') {
                            return 3;
                        }
                    }
                    if (tel.length() > 13) {
                        return 4;
                    }
                }
                return 0;
            }

            // Returns the index of the first dash outside indexes 3 and 8, or -1 when there is
            // none or the text is null.
            private int findMisplacedDash(String tel) {
                if (tel == null)
                    return -1;
                for (int i = 0; i < tel.length(); ++i) {
                    if (i == 3 || i == 8)
                        continue;
                    if (tel.charAt(i) == '-') {
                        return i;
                    }
                }
                return -1;
            }
        });
        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.drive_invoice_contact);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactEditText.requestFocus();
                showSoftInput(contactEditText);
            }
        });
    }

    /**
     * Marks the form complete only when the amount, title, name, street, contact and area texts
     * are all non-empty; the area text stands in for the address. For example, with every field
     * filled but the street empty, onInfoIncomplete is called.
     */
    private void checkInvoiceInfo(boolean fromResume) {
        PLog.logDebug(TAG6, "checkInvoiceInfo isFirstCheck:" + fromResume);

        SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo = null;

        boolean fit;
        String totalFee = moneyEditText.getText().toString();
        String title = titleEditText.getText().toString();
        String name = nameEditText.getText().toString();
        String street = streetEditText.getText().toString();
        String contact = contactEditText.getText().toString();
        String address = areaView.getText().toString();

        if (TextUtils.isEmpty(totalFee)
                || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(street)
                || TextUtils.isEmpty(contact)
                || TextUtils.isEmpty(address)) {
            fit = false;
        } else {
            fit = true;
        }

        // A new info object is built on every complete check, so the listener never receives an
        // object that later edits change.
        if (fit) {
            baseInfo = new SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo();
            baseInfo.title = title;
            baseInfo.addressee = name;
            baseInfo.address = address;
            baseInfo.street = street;
            parseAmount(totalFee, baseInfo);
            setFormattedContact(contact, baseInfo);
        }
        if (changeListener != null) {
            if (fit) {
                changeListener.onInfoChanged(baseInfo, areaCode);
            } else {
                changeListener.onInfoIncomplete();
            }
        }
        PLog.logDebug(TAG6, "checkInvoiceInfo infoFull:" + fit);
    }

    /**
     * A trailing fee-format suffix is dropped before parsing; text that still is not a number,
     * such as a lone ".", gives an amount of 0 instead of an exception.
     */
    private void parseAmount(String totalFee, SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo) {
        try {
            if (totalFee.endsWith(getString(R.string.special_car_invoice_fee_format))) {
                baseInfo.amount = Double.parseDouble(totalFee.substring(0, totalFee.length() - 1));
            } else {
                baseInfo.amount = Double.parseDouble(totalFee);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            baseInfo.amount = 0;
        }
    }

    /**
     * Only a 13-character dashed number is converted, e.g. "138-1234-5678" becomes "13812345678"
     * from the parts at 0-3, 4-8 and 9-end; any other length leaves baseInfo.contact unset here.
     */
    private void setFormattedContact(String contact, SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo) {
        if (contact.length() == 13) {
            String part0 = contact.substring(0, 3);
            String part1 = contact.substring(4, 8);
            String part2 = contact.substring(9, contact.length());
            baseInfo.contact = new StringBuffer().append(part0).append(part1).append(part2).toString();
        }
    }

    public void setOnSpecialCarInvoiceBaseInfoChangeListener(OnSpecialCarInvoiceBaseInfoChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Callback for the form's state: onInfoChanged with complete info and the area code, or
     * onInfoIncomplete as soon as any field is empty.
     */
    public interface OnSpecialCarInvoiceBaseInfoChangeListener {

        void onInfoChanged(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo, String areaCode);

        void onInfoIncomplete();
    }

}
