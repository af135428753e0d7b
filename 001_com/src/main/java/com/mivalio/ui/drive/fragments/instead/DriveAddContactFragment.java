/*
 * Lets the user pick or type the phone number of a contact and hands that number back to the
 * screen that opened it. The list shows the user's own number first (when the session has one),
 * followed by contacts that DriveAddContactManager has stored for that number. A number can come
 * from a list tap, from the system contacts picker, or from typing. Each of the first two paths
 * records selectedContact, which also survives recreation through the saved state. On finish, the
 * typed number is validated and saved through the manager, then returned as the result; the
 * contact's name is included only when the number still matches the selection.
 */
package com.mivalio.ui.drive.fragments.instead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.account.DriveContact;
import com.mivalio.biz.managers.instead.DriveAddContactManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.adapter.DriveContactAdapter;

import java.util.ArrayList;

/**
 * 我叫代骑 选联系人
 */
public class DriveAddContactFragment extends KDBasePublishFragment implements View.OnClickListener {
    private Button backButton;
    private ImageView pickContactButton;
    private ImageView clearButton;
    /**
     * Built in code rather than inflated, and placed in the title bar's right container. Its
     * enabled state and text colour are always changed together through setButtonEnabled.
     */
    private Button finishButton;
    private EditText phoneEditText;
    private ListView contactListView;
    private DriveContactAdapter contactAdapter;
    /**
     * The list given to the adapter, so a list click position indexes straight into it. When
     * myPhone is non-empty, index 0 is the user's own number; the stored contacts follow in the
     * order the manager returns them.
     */
    private ArrayList<DriveContact> contacts;
    private DriveAddContactManager contactManager;
    /**
     * Last contact chosen from the list or the picker. submitContact uses its name only if its
     * phone still equals the typed number.
     */
    private DriveContact selectedContact;
    /**
     * Stays at its initial value unless the session has a user. It is the key passed to the
     * manager for both loading and saving contacts.
     */
    private String myPhone = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under "tmpContact" and read back in onViewCreated, so a selection made before
        // recreation can still supply the name on submit.
        savedInstanceState.putSerializable("tmpContact", selectedContact);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PLog.logDebug("DriveAddContactFragment", "onCreateView savedInstanceState:" + savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.drive_addcontact_fragment, container, false);
        // Order matters: initTitleBar creates finishButton and initViews creates the edit text,
        // clear icon and adapter. loadContacts must run after both, because it wires listeners on
        // those views and its text watcher enables and disables finishButton.
        initTitleBar(fragmentView);
        initViews(fragmentView);
        loadContacts();
        KDUTManager.sendPageView("Drive_Daijiao_Contact");
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PLog.logDebug("DriveAddContactFragment", "onViewCreated savedInstanceState:" + savedInstanceState);
        if (null != savedInstanceState) {
            // onViewCreated runs after onCreateView, so the restore happens once the list and
            // listeners already exist.
            selectedContact = (DriveContact) savedInstanceState.getSerializable("tmpContact");
        }
        phoneEditText.requestFocus();
        showSoftInput(phoneEditText);
        backButton.setOnClickListener(this);
        pickContactButton.setOnClickListener(this);
    }

    private void initTitleBar(View fragmentView) {
        RelativeLayout titleBarLayout = (RelativeLayout) fragmentView.findViewById(R.id.drive_contact_title);
        backButton = (Button) titleBarLayout.findViewById(R.id.titlebarLeftButton);
        // Leaves the back button with no label, showing only its background.
        backButton.setText(null);
        TextView titlebarTV = (TextView) titleBarLayout.findViewById(R.id.titlebarTV);
        titlebarTV.setText(getResources().getText(R.string.drive_contact));
        final LinearLayout rightLayout = (LinearLayout) titleBarLayout.findViewById(R.id.titlebarRightContainerLayout);
        finishButton = new Button(getAttachedActivity());
        finishButton.setText(getResources().getString(R.string.finish));
        finishButton.setBackgroundColor(getResources().getColor(R.color.white));
        finishButton.setGravity(Gravity.CENTER);
        finishButton.setTextSize(14);
        // Starts disabled because the phone field starts empty.
        setButtonEnabled(finishButton, false);
        rightLayout.addView(finishButton);
        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews(View fragmentView) {
        phoneEditText = (EditText) fragmentView.findViewById(R.id.drive_contact_et);
        pickContactButton = (ImageView) fragmentView.findViewById(R.id.drive_contact_icon);
        clearButton = (ImageView) fragmentView.findViewById(R.id.drive_contact_dele_icon);
        contactListView = (ListView) fragmentView.findViewById(R.id.drive_contact_list);
        contactAdapter = new DriveContactAdapter(getAttachedActivity());
        contactListView.setAdapter(contactAdapter);
    }

    private void loadContacts() {
        contacts = new ArrayList<>();
        // The session is looked up by a string key, and the cast assumes the object registered
        // under that key is a UserSession.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        if (null != userInfo) {
            myPhone = userInfo.getPassengerInfo().getMob();
        }
        if (!TextUtils.isEmpty(myPhone)) {
            // Placing the user's own number first is why list position 0 means "myself" whenever a
            // mobile is known.
            DriveContact myself = new DriveContact(myPhone, getString(R.string.myself));
            contacts.add(myself);
        }

        if (null == contactManager) {
            contactManager = new DriveAddContactManager();
        }
        ArrayList<DriveContact> tmpContacts = contactManager.loadContacts(myPhone);
        if (null != tmpContacts && tmpContacts.size() > 0) {
            for (int i = 0; i < tmpContacts.size(); i++) {
                contacts.add(tmpContacts.get(i));
            }
        }
        clearButton.setOnClickListener(this);
        contactAdapter.setContacts(contacts);
        contactAdapter.notifyDataSetChanged();
        contactListView.setOnItemClickListener(itemClickListener);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked here: any non-empty text enables finish and shows the
                // clear icon. Whether the number is valid is checked later, in submitContact.
                if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                    setButtonEnabled(finishButton, true);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    setButtonEnabled(finishButton, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String slc = s.toString();
                // Caps the input at 11 characters; for example, pasting 13 characters keeps the
                // first 11. The setText call fires this watcher again, but the new length is 11,
                // so the truncation happens only once. The cursor is then moved to the end.
                if (!TextUtils.isEmpty(slc) && slc.length() > 11) {
                    phoneEditText.setText(slc.substring(0, 11));
                    phoneEditText.setSelection(phoneEditText.getText().toString().length());
                }
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != contacts) {
                DriveContact contact = contacts.get(position);
                if (null != contact) {
                    //联系人点击埋点
                    if (position == 0) {
                        KDUTManager.sendEvent("dxi");
                    } else if (position == 1) {
                        KDUTManager.sendEvent("dxj");
                    } else {
                        KDUTManager.sendEvent("dxk");
                    }
                    selectedContact = contact;
                    if (null != selectedContact && null != selectedContact.getmTelePhone()) {
                        // Setting the text also runs the watcher, which enables finish for any
                        // non-empty text; the check below enables it again only for a valid
                        // number.
                        phoneEditText.setText(selectedContact.getmTelePhone());
                        phoneEditText.setSelection(phoneEditText.getText().toString().length());
                    }
                    if (isPhoneValid()) {
                        setButtonEnabled(finishButton, true);
                    }
                }
            }
        }
    };

    /**
     * 确定
     */
    private void submitContact() {
        // Trimmed before validation. An invalid number only shows a toast, so the screen stays
        // open for editing.
        String phoneNumber = phoneEditText.getText().toString().trim();
        if (!DriveUtils.isValidTelePhoneNum(phoneNumber)) {
            ToastUtils.showToast(getAttachedActivity(), R.string.mobile_phone_invalid);
            return;
        }

        boolean isExist = false;
        String contactName = null;
        // Picking a contact and then editing one digit fails this match. In that case the typed
        // number is saved as a new contact with an empty name, and no name is returned.
        if (null != selectedContact && selectedContact.getmTelePhone().equals(phoneNumber)) {
            isExist = true;
            contactName = selectedContact.getName();
            if (null == contactManager) {
                contactManager = new DriveAddContactManager();
            }
            contactManager.saveContact(myPhone, selectedContact);
        } else {
            contactManager.saveContact(myPhone, new DriveContact(phoneNumber, ""));
        }

        // "contact_telephone" is always set; "contact_name" is set only for a matched selection.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (isExist) {
            bundle.putString("contact_name", contactName);
        }
        bundle.putString("contact_telephone", phoneNumber);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        navigateBack();
    }

    @Override
    public void onClick(View v) {
        // Every click is gated by ViewUtils.isClickAllowed with a 1000 ms window, so rapid repeat
        // taps are ignored.
        if (ViewUtils.isClickAllowed(v, 1000L)) {
            if (v == finishButton) {
                //完成按钮点击埋点
                KDUTManager.sendEvent("dxo");
                hideSoftInput();
                submitContact();
            } else if (v == backButton) {
                //返回按钮点击埋点
                KDUTManager.sendEvent("dxn");
                hideSoftInput();
                // Back returns RESULT_CANCELED with no data, and nothing is saved.
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            } else if (v == pickContactButton) {
                //电话icon点击埋点
                KDUTManager.sendEvent("dxm");
                try {
                    // Opens the picker on phone-number rows. Request code 100 is the one handled
                    // in onActivityResult. The try block catches, for example, the case where no
                    // app can handle the pick intent.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == clearButton) {
                if (null != phoneEditText) {
                    // Clearing fires the watcher, which hides the clear icon and disables finish.
                    phoneEditText.setText("");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PLog.logDebug("DriveAddContactFragment", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (null == contactManager) {
                        contactManager = new DriveAddContactManager();
                    }
                    // The manager turns the picker's URI into a DriveContact.
                    selectedContact = contactManager.readContact(getAttachedActivity(), uri);

                    // A missing or empty number, or one that fails validation, shows the same
                    // toast and drops the selection. The text already in the field is left as it
                    // was.
                    if (null == selectedContact || TextUtils.isEmpty(selectedContact.getmTelePhone())) {
                        showToast(getString(R.string.mobile_phone_invalid2));
                        selectedContact = null;
                    } else {
                        //验证手机是否有效
                        if (DriveUtils.isValidTelePhoneNum(selectedContact.getmTelePhone())) {
                            phoneEditText.setText(selectedContact.getmTelePhone());
                            phoneEditText.setSelection(phoneEditText.getText().toString().length());
                        } else {
                            showToast(getString(R.string.mobile_phone_invalid2));
                            selectedContact = null;
                        }
                    }
                    // Re-checks whatever the field now holds, so a still-valid earlier entry keeps
                    // finish enabled.
                    if (isPhoneValid()) {
                        setButtonEnabled(finishButton, true);
                    }
                } else {
                    if (null != phoneEditText) {
                        // When the pick is cancelled, the keyboard is brought back for typing.
                        showSoftInput(phoneEditText);
                    }
                }

                break;
            default:
        }
    }

    /**
     * Returns false when the field is missing or its text is empty; otherwise it validates the
     * trimmed text.
     */
    private boolean isPhoneValid() {
        if (null != phoneEditText) {
            String phone = phoneEditText.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                return DriveUtils.isValidTelePhoneNum(phone.trim());
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Disabled buttons get the light gray text colour and enabled ones the dark colour.
     */
    private void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        //Button文字设置
        if (enabled == false) {
            button.setTextColor(getResources().getColor(R.color.text_light_gray));
        } else {
            button.setTextColor(getResources().getColor(R.color.background_gray_black));
        }
    }
}
