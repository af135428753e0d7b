/*
 * Collects an invoice form for a special-car ride: amount, title, addressee, region address,
 * street, project and a contact phone number. Every edit, and each region picked in
 * DialogFragmentChooseArea, runs notifyInfoChanged. It checks that every required field is filled,
 * then either hands a SpecialCarInvoiceBaseInfo to the listener or reports the form as incomplete.
 * When hideInvoice is set, the amount row is hidden and not required. On first creation the fields
 * are prefilled from the invoice info stored in preferences for the current user. All view fields
 * must be bound by the init methods before notifyInfoChanged first runs.
 */
package com.mivalio.ui.setting.fragments.invoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.setting.fragments.invoice.DialogFragmentChooseArea.AreaData;
import com.mivalio.ui.setting.fragments.invoice.DialogFragmentChooseArea.ChooseAreaListener;
import com.mivalio.ui.setting.fragments.invoice.DialogFragmentChooseArea.CityData;
import com.mivalio.ui.setting.fragments.invoice.DialogFragmentChooseArea.PrivinceData;
import com.mivalio.ui.taxi.widgets.common.DeletableEditText;

public class SpecialCarInvoiceBaseInfoFragment extends KDBasePublishFragment implements
        TextWatcher {

    /**
     * Prefilled into the money field, rounded and formatted, when above zero.
     */
    private double initialAmount;

    /**
     * Saved and restored with the instance state, together with initialAmount and hideInvoice.
     */
    private double amount;

    /**
     * When true, the money row is hidden and the amount is neither required nor parsed.
     */
    private boolean hideInvoice;

    /**
     * Called by notifyInfoChanged; while null, changes go unreported.
     */
    public OnSpecialCarInvoiceBaseInfoChangeListener listener;

    private EditText moneyEdit, titleEdit, addresseeEdit, streetEdit, contactEdit;

    private TextView projectView, addressView;

    /**
     * Used when the system re-creates the fragment; the fields then come from the saved state in
     * onCreate.
     */
    public SpecialCarInvoiceBaseInfoFragment() {
    }

    /**
     * Values passed here live only in fields. onSaveInstanceState stores them so they survive
     * re-creation through the empty constructor.
     */
    public SpecialCarInvoiceBaseInfoFragment(double amount, double initialAmount, boolean hideInvoice) {
        this.initialAmount = initialAmount;
        this.amount = amount;
        this.hideInvoice = hideInvoice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the keys written by onSaveInstanceState, defaulting to 0 and false.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getDouble("invoice_amount", 0);
            initialAmount = savedInstanceState.getDouble("initial_invoice_amount", 0);
            hideInvoice = savedInstanceState.getBoolean("invoice_hide", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.special_car_invoice_base_info_layout, container,
                false);

        // The init methods bind every view field that notifyInfoChanged reads. They run before the
        // prefill below, whose setText calls fire the text watchers.
        initMoney(view);

        initTitle(view);

        initAddressee(view);

        initAddress(view);

        initProject(view);

        initContact(view);

        // Prefill runs only on first creation. Each non-empty stored value replaces the default
        // text of its view.
        if (savedInstanceState == null) {
            KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory
                    .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            // Stored invoice info is keyed by the current user's pid.
            String userPid = userSession.getUser().getPid();
            SpecialCarInvoiceBaseInfo specialCarInvoiceBaseInfo = preferenceManager
                    .getKDPereferenceSpecialCar()
                    .getSpecialCarInvoiceBaseInfo(userPid);
            if (specialCarInvoiceBaseInfo != null) {
                String title = specialCarInvoiceBaseInfo.title;
                if (!TextUtils.isEmpty(title)) {
                    titleEdit.setText(title);
                }
                String addressee = specialCarInvoiceBaseInfo.addressee;
                if (!TextUtils.isEmpty(addressee)) {
                    addresseeEdit.setText(addressee);
                }
                String street = specialCarInvoiceBaseInfo.street;
                if (!TextUtils.isEmpty(street)) {
                    streetEdit.setText(street);
                }
                String project = specialCarInvoiceBaseInfo.project;
                if (!TextUtils.isEmpty(project)) {
                    projectView.setText(project);
                }
                String contact = specialCarInvoiceBaseInfo.contact;
                if (!TextUtils.isEmpty(contact)) {
                    contactEdit.setText(contact);
                }
                String address = specialCarInvoiceBaseInfo.address;
                if (!TextUtils.isEmpty(address)) {
                    addressView.setText(address);
                }
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the starting state once, so the listener learns whether the prefilled form is
        // already complete.
        notifyInfoChanged();
    }

    /**
     * 地址
     */
    private void initAddress(View view) {

        addressView = (TextView) view.findViewById(R.id.special_car_invoice_recipient_address_view);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker always opens at the first province, city and area, not at the
                // previous pick.
                Bundle bundle = new Bundle();
                bundle.putInt("privincePosition", 0);
                bundle.putInt("cityPosition", 0);
                bundle.putInt("areaPosition", 0);
                DialogFragmentChooseArea chooseAreaDialog = DialogFragmentChooseArea
                        .newInstance(bundle);
                chooseAreaDialog
                        .setChooseAreaListener(new ChooseAreaListener() {

                            @Override
                            public void onAreaChosen(PrivinceData province,
                                    CityData city, AreaData area,
                                    int provincePosition, int cityPosition,
                                    int areaPosition) {
                                // buildAddress merges the picked names into one line, and the new
                                // text is then reported.
                                addressView.setText(buildAddress(province.name,
                                        city.name, area.name));
                                notifyInfoChanged();
                            }

                        });
                chooseAreaDialog.show(getChildFragmentManager(), "");
            }
        };
        view.findViewById(R.id.special_car_invoice_recipient_address).setOnClickListener(
                clickListener);
        DeletableEditText deletableEditText = (DeletableEditText) view
                .findViewById(R.id.special_car_invoice_recipient_street_edittext);
        streetEdit = deletableEditText.getEditText();
        streetEdit.setGravity(Gravity.RIGHT);
        streetEdit.addTextChangedListener(this);
        TextView tv = (TextView) view.findViewById(R.id.street_label);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                streetEdit.requestFocus();
                showSoftInput(streetEdit);
            }
        });
    }

    /**
     * 构建地址
     */
    private String buildAddress(final String province, final String city, final String area) {
        String address = province + " " + city + " " + area;
        String result = province;
        if (city.equals(area)) {
            if (!province.equals(city)) {
                result = province + " " + city;
            }
        } else {
            if (city.equals("县") || city.equals("市") || city.equals("市辖区")
                    || city.contains("省直辖")) {
                address = province + " " + area;
            }
            if (!area.equals("市辖区") && !area.equals(getString(R.string.invoice_other))) {
                result = address;
            } else if (address.contains(city)) {
                result = province + " " + city;
            }
        }
        return result;
    }

    /**
     * 收件人
     */
    private void initAddressee(View view) {
        DeletableEditText deletableEditText = (DeletableEditText) view
                .findViewById(R.id.special_car_invoice_addressee_edittext);
        addresseeEdit = deletableEditText.getEditText();
        addresseeEdit.setGravity(Gravity.RIGHT);
        addresseeEdit.addTextChangedListener(this);
        TextView tv = (TextView) view.findViewById(R.id.recipient_label);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addresseeEdit.requestFocus();
                showSoftInput(addresseeEdit);
            }
        });
    }

    /**
     * 抬头
     */
    private void initTitle(View view) {
        DeletableEditText deletableEditText = (DeletableEditText) view
                .findViewById(R.id.special_car_invoice_title_edittext);
        titleEdit = deletableEditText.getEditText();
        titleEdit.setGravity(Gravity.RIGHT);
        titleEdit.addTextChangedListener(this);
        TextView tv = (TextView) view.findViewById(R.id.title_label);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleEdit.requestFocus();
                showSoftInput(titleEdit);
            }
        });
    }

    /**
     * 金额
     */
    private void initMoney(View view) {
        LinearLayout llMoney = (LinearLayout) view.findViewById(R.id.special_car_invoice_money);
        RelativeLayout rlMoneyLine = (RelativeLayout) view
                .findViewById(R.id.special_car_invoice_money_line);
        DeletableEditText deletableEditText = (DeletableEditText) view
                .findViewById(R.id.special_car_invoice_money_edittext);
        moneyEdit = deletableEditText.getEditText();
        if (!hideInvoice) {
            moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            moneyEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The text is set before the watcher is attached, so this prefill does not run
            // notifyInfoChanged while other fields are still unbound.
            if (initialAmount > 0) {
                String amountString = CommonFormater.formatDouble(CommonFormater
                        .round2(initialAmount));
                String suffix = getString(R.string.special_car_invoice_fee_format);
                moneyEdit.setText(amountString + suffix);
            }
            llMoney.setVisibility(View.VISIBLE);
            rlMoneyLine.setVisibility(View.VISIBLE);
        } else {
            llMoney.setVisibility(View.GONE);
            rlMoneyLine.setVisibility(View.GONE);
        }
        moneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears text that begins with a dot, so the amount cannot start with a decimal
                // point.
                if (s.toString().startsWith(".")) {
                    moneyEdit.setText(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyInfoChanged();
            }
        });
        // The suffix is stripped while the field has focus and added back when focus leaves. With
        // suffix s, text 25s becomes 25 on focus and 25 becomes 25s on blur. Stripping removes
        // exactly one trailing character.
        final String suffix = getString(R.string.special_car_invoice_fee_format);
        moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String money = moneyEdit.getText().toString();
                if (!TextUtils.isEmpty(money)) {
                    if (hasFocus) {
                        if (money.endsWith(suffix)) {
                            money = money.substring(0, money.length() - 1);
                            moneyEdit.setText(money);
                        }
                    } else {
                        if (!money.endsWith(suffix)) {
                            moneyEdit.setText(money + suffix);
                        }
                    }
                }
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.money_label);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                moneyEdit.requestFocus();
                showSoftInput(moneyEdit);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read back in onCreate.
        outState.putDouble("invoice_amount", amount);
        outState.putDouble("initial_invoice_amount", initialAmount);
        outState.putBoolean("invoice_hide", hideInvoice);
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
        notifyInfoChanged();
    }

    /**
     * 项目
     */
    private void initProject(View view) {
        projectView = (TextView) view.findViewById(R.id.specialcar_invoice_project_selected);
        projectView.setText(R.string.special_car_service_fee);
    }

    /**
     * 联系方式
     */
    private void initContact(View view) {
        DeletableEditText deletableEditText = (DeletableEditText) view
                .findViewById(R.id.special_car_invoice_contact_edittext);
        contactEdit = deletableEditText.getEditText();
        contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        contactEdit.setGravity(Gravity.RIGHT);
        contactEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = contactEdit.getEditableText();
                // When one character is removed at index 3 or 8, where a dash belongs, nothing is
                // reformatted, so deleting a dash is not undone at once.
                if (before == 1 && (start == 3 || start == 8)) {
                    return;
                }

                // Makes one fix per call. Each edit to the Editable fires this watcher again, so
                // fixes repeat until phoneFormatType returns 0. Typing 1381 inserts a dash at 3 to
                // give 138-1. A dash anywhere else is deleted, and a 14th character is dropped.
                switch (phoneFormatType(editable.toString())) {
                    case 1:
                    {
                        int dashIndex = firstDashIndex(editable.toString());
                        editable.delete(dashIndex, dashIndex + 1);
                        break;
                    }

                    case 2:
                        editable.insert(3, String.valueOf('-'));
                        break;

                    case 3:
                        editable.insert(8, String.valueOf('-'));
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
                notifyInfoChanged();
            }

            // Returns the index of the first dash not at 3 or 8, or -1 when there is none or the
            // string is null.
            private int firstDashIndex(String s) {
                if (s != null) {
                    for (int i = 0; i < s.length(); i++) {
                        if (i == 3 || i == 8) {
                            continue;
                        }
                        if (s.charAt(i) == '-') {
                            return i;
                        }
                    }
                } else {
                    return -1;
                }
                return -1;
            }

            // Returns 1 for a stray dash, 2 for a missing dash at 3, 3 for a missing dash at 8, 4
            // for text longer than 13, 0 when well formed and -1 for null. The checks run in that
            // order, so stray dashes are removed first.
            private int phoneFormatType(String s) {
                if (s != null) {
                    if (firstDashIndex(s) != -1) {
                        return 1;
                    }

                    if (s.length() > 3 && s.charAt(3) != '-') {
                        return 2;
                    }

                    if (s.length() > 8 && s.charAt(8) != '-') {
                        return 3;
                    }

                    if (s.length() > 13) {
                        return 4;
                    }

                    return 0;
                }
                return -1;
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.recipient_label);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                contactEdit.requestFocus();
                showSoftInput(contactEdit);
            }
        });
    }

    /**
     * Reads all seven view texts. The form is complete only when each one is non-empty, except
     * money, which is skipped when hideInvoice is true. Only a complete form builds a
     * SpecialCarInvoiceBaseInfo, which goes to onInfoChanged; otherwise onInfoIncomplete is
     * called.
     */
    private void notifyInfoChanged() {
        String money = moneyEdit.getText().toString();
        String project = projectView.getText().toString();
        String title = titleEdit.getText().toString();
        String addressee = addresseeEdit.getText().toString();
        String street = streetEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        String address = addressView.getText().toString();
        boolean hasMoney = !hideInvoice ? !TextUtils.isEmpty(money) : true;
        boolean complete = hasMoney
                && !TextUtils.isEmpty(project) && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(addressee) && !TextUtils.isEmpty(street)
                && !TextUtils.isEmpty(contact) && !TextUtils.isEmpty(address);
        SpecialCarInvoiceBaseInfo specialCarInvoiceBaseInfo = null;
        if (complete) {
            specialCarInvoiceBaseInfo = new SpecialCarInvoiceBaseInfo();
            specialCarInvoiceBaseInfo.project = project;
            specialCarInvoiceBaseInfo.title = title;
            specialCarInvoiceBaseInfo.address = address;
            specialCarInvoiceBaseInfo.street = street;
            specialCarInvoiceBaseInfo.addressee = addressee;
            if (!hideInvoice) {
                // When the money row is hidden, amount keeps its default of 0.
                parseAmount(money, specialCarInvoiceBaseInfo);
            }
            // contact stays null unless the text is at least 13 characters long.
            fillContact(contact, specialCarInvoiceBaseInfo);
        }
        if (listener != null) {
            if (complete) {
                listener.onInfoChanged(specialCarInvoiceBaseInfo);
            } else {
                listener.onInfoIncomplete();
            }
        }
    }

    /**
     * Drops the last character when the text ends with the fee suffix, then parses the rest, so
     * 25.5 plus the suffix gives 25.5. Text that does not parse sets amount to 0 instead of
     * throwing.
     */
    private void parseAmount(String money, SpecialCarInvoiceBaseInfo specialCarInvoiceBaseInfo) {
        try {
            if (money.endsWith(getString(R.string.special_car_invoice_fee_format))) {
                String amount = money.substring(0, money.length() - 1);
                specialCarInvoiceBaseInfo.amount = Double.parseDouble(amount);
            } else {
                specialCarInvoiceBaseInfo.amount = Double.parseDouble(money);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            specialCarInvoiceBaseInfo.amount = 0;
        }
    }

    /**
     * Removes the dashes at indexes 3 and 8 from a formatted number, so 138-1234-5678 becomes
     * 13812345678. Shorter text leaves contact unset.
     */
    private void fillContact(String contact, SpecialCarInvoiceBaseInfo specialCarInvoiceBaseInfo) {
        if (contact.length() >= 13) {
            String part1 = contact.substring(0, 3);
            String part2 = contact.substring(4, 8);
            String part3 = contact.substring(9, contact.length());
            StringBuffer buffer = new StringBuffer();
            buffer.append(part1).append(part2).append(part3);
            specialCarInvoiceBaseInfo.contact = buffer.toString();
        }
    }

    public void setOnSpecialCarInvoiceBaseInfoChangeListener(OnSpecialCarInvoiceBaseInfoChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onInfoChanged receives a fully filled form; onInfoIncomplete is sent whenever any required
     * field is empty.
     */
    public interface OnSpecialCarInvoiceBaseInfoChangeListener {
        public void onInfoIncomplete();

        public void onInfoChanged(SpecialCarInvoiceBaseInfo specialCarInvoiceBaseInfo);
    }

    /**
     * Form values passed to the listener. notifyInfoChanged fills title, project, amount, contact,
     * addressee, street and address and leaves the other fields unset.
     */
    public static class SpecialCarInvoiceBaseInfo {
        public String title;

        public String project;

        public double amount;

        public String contact;

        public String addressee;

        public String street;

        public String address;

        public String recipient;

        public String province;

        public String city;

        public String county;

        public String areaId;

        public String reserved1;

        public String reserved2;

        public String reserved3;
    }
}
