/*
 * Lets the user pick phone contacts and opens the SMS app with a recommendation text addressed to
 * them. onCreate builds the title bar and search box, adds a floating hint view straight to the
 * window, starts a background ContactLoader and shows a cancelable progress dialog; cancelling
 * that dialog finishes the activity. The loader reads the phone rows from the contacts provider
 * into the shared contacts list, sorts them with PinyinComparator and posts ContactsLoadedCallback
 * through the handler, which dismisses the dialog and builds the list and side index on the UI
 * thread. Taps toggle phone numbers in selectedNumbers, and the right title button opens a dialog
 * whose Send button passes those numbers to an SMS intent.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ContactAdapter;
import com.selnoren.taxi.passenger.view.alphabetindexer.PinyinComparator;
import com.selnoren.taxi.passenger.view.alphabetindexer.SideBar;

import java.util.ArrayList;
import java.util.Collections;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    EditText searchBar;
    Button clearButton;
    /**
     * Stays null until the contacts are loaded, which is why SearchTextWatcher checks it before
     * filtering.
     */
    ContactAdapter contactAdapter;
    ProgressDialog progressDialog;
    /**
     * Filled by the loader thread and then given to the adapter; the search also hands this full
     * list back to the adapter before each filter.
     */
    ArrayList<Contact> contacts;
    /**
     * Phone numbers chosen so far, in the order they were tapped; the contains check on toggle
     * keeps each number in the list once.
     */
    ArrayList<String> selectedNumbers;
    private ListView contactList;
    /**
     * Created while the activity is instantiated on the main thread, so it is bound to the main
     * looper and lets the loader thread hand its result back to the UI thread.
     */
    Handler handler = new Handler();

    private WindowManager windowManager;
    ///联系人列表索引条
    SideBar sideBar;

    /**
     * Lives in its own window rather than in the layout, so it has to be removed from the window
     * manager in onDestroy.
     */
    private TextView positionHint;

    /**
     * Called only from ContactsLoadedCallback, after contacts is filled and sorted. The side bar
     * is given the list to scroll and the floating hint to show its letter in.
     */
    final void setupContactList() {
        contactList = (ListView) findViewById(R.id.lvContact);
        contactAdapter = new ContactAdapter(this, contacts);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new ContactItemClickListener(this));

        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setListView(contactList);
        sideBar.setTextView(positionHint);

        // With no contacts the search box stays unfocusable, as onCreate left it.
        if (contacts.size() > 0) {
            setSearchFocus(true);
        }
    }

    /**
     * setFocusable(false) also clears focus in touch mode, so both flags are set back on before
     * requestFocus, which would not take effect on an unfocusable view.
     */
    private void setSearchFocus(boolean val) {
        if (val) {
            searchBar.setFocusableInTouchMode(true);
            searchBar.setFocusable(true);
            searchBar.requestFocus();
        } else {
            searchBar.clearFocus();
            searchBar.setFocusable(false);
        }
    }

    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.share_text);
        builder.setTitle(R.string.recommentactivity_send_sms_recommend);
        // Add the buttons
        ShareDialogListener listener = new ShareDialogListener(this);
        builder.setPositiveButton(R.string.recommentactivity_send, listener);
        builder.setNegativeButton(R.string.Cancel, listener);
        builder.show();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn1) {
            finish();
        } else if (v.getId() == R.id.title_right_btn1) {
            this.showShareDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        titleView = (TextView) findViewById(R.id.title);
        leftButton = (Button) findViewById(R.id.title_left_btn1);
        rightButton = (Button) findViewById(R.id.title_right_btn1);
        searchBar = (EditText) findViewById(R.id.search_bar_et);
        clearButton = (Button) findViewById(R.id.search_clear_bt);
        // Inflated with no parent because it is added to the window manager below rather than to
        // the layout.
        positionHint = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        positionHint.setVisibility(View.INVISIBLE);

        int type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The hint neither takes touches nor takes focus, so taps and keys still reach the list
        // and search box underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );


        windowManager.addView(positionHint, lp);

        titleView.setText(R.string.recommentactivity_view_address_list);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.chatactivity_back);
        rightButton.setText(R.string.finish);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        searchBar.addTextChangedListener(new SearchTextWatcher(this));

        clearButton.setOnClickListener(new ClearSearchListener(this));

        // Both lists must exist before the loader starts, since it adds to contacts at once and
        // taps write to selectedNumbers.
        contacts = new ArrayList<Contact>();
        selectedNumbers = new ArrayList<String>();
        setSearchFocus(false);
        // Even if loading finishes at once, the callback is queued on the main thread and runs
        // only after onCreate returns, so the dialog is already showing when it is dismissed.
        new Thread(new ContactLoader()).start();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.recommentactivity_loading_address_list));
        progressDialog.setIndeterminate(true);
        // Back cancels the dialog but a touch outside does not; either cancel path reaches
        // DialogCancelListener, which finishes the activity.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(getString(R.string.Cancel), new DialogCancelButtonListener(this));
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Balances the addView in onCreate.
        windowManager.removeView(positionHint);
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        super.onDestroy();
    }

    /**
     * Runs off the UI thread. It makes one Contact per phone row, so a person with two numbers
     * appears twice, and records the cursor row index before sorting as that contact's position.
     */
    class ContactLoader implements Runnable {

        public void run() {
            ContentResolver cr = getContentResolver();
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                Contact contact = new Contact(cursor.getPosition(), name, number);
                contacts.add(contact);
            }

            //关闭cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Sorted before the callback is posted, so the adapter sees the ordered list from the
            // start.
            Collections.sort(contacts, new PinyinComparator());
            handler.post(new ContactsLoadedCallback(this));
        }
    }


    /**
     * Immutable row of the contact list. Its position is the provider row index and stays with the
     * contact through sorting and filtering, so it keys the checked state in the adapter.
     */
    public static class Contact {

        private int position;
        private String name;
        private String phone;

        public Contact(int position, String name, String phone) {
            this.position = position;
            this.name = name;
            this.phone = phone;
        }

        public int getPosition() {
            return position;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * Runs on the UI thread once the loader has read and sorted the contacts.
     */
    class ContactsLoadedCallback implements Runnable {
        private final ContactLoader loader;

        ContactsLoadedCallback(ContactLoader loader) {
            this.loader = loader;
        }

        public void run() {
            // The dialog may already be gone if it was cancelled.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setupContactList();
        }
    }

    /**
     * A tap on a contact chooses it, or un-chooses it, as a receiver of the recommendation.
     */
    static class ContactItemClickListener implements AdapterView.OnItemClickListener {
        private final RecommendActivity activity;

        ContactItemClickListener(RecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is taken from the adapter, whose list may be filtered, so the contact
            // is read from the adapter rather than from contacts.
            Contact contact = (Contact) activity.contactAdapter.getItem(position);
            // Selection is keyed by phone number, so a number already chosen through another row
            // with the same number is removed on this tap.
            boolean checked = !activity.selectedNumbers.contains(contact.getPhone());
            if (checked) {
                activity.selectedNumbers.add(contact.getPhone());
            } else {
                activity.selectedNumbers.remove(contact.getPhone());
            }
            // Uses the contact's own position rather than the list position, so the check mark
            // stays with the contact when the filter changes the rows.
            activity.contactAdapter.setChecked(contact.getPosition(), checked);
        }
    }

    /**
     * "Send" opens the SMS screen with the recommendation text addressed to the chosen numbers.
     */
    static class ShareDialogListener implements DialogInterface.OnClickListener {
        private final RecommendActivity activity;

        ShareDialogListener(RecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Numbers are joined with semicolons: ["123", "456"] gives "smsto:123;456"; with
                // none chosen the URI is just "smsto:".
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + TextUtils.join(";", activity.selectedNumbers)));
                intent.putExtra("sms_body", activity.getString(R.string.share_text));
                activity.startActivity(intent);
            }
            // Reached for both buttons, so Cancel only closes the dialog.
            dialog.dismiss();
        }
    }

    /**
     * Filters the list by name as the search text changes; the clear button shows while there is
     * text.
     */
    static class SearchTextWatcher implements TextWatcher {
        private final RecommendActivity activity;

        SearchTextWatcher(RecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            if (activity.contactAdapter != null) {
                // The filter searches the adapter's current list, so it starts again from all
                // contacts.
                activity.contactAdapter.setPhones(activity.contacts);
                // Switched on only while there is search text.
                activity.contactAdapter.setHideCatalog(s.length() > 0);
                activity.contactAdapter.getFilter().filter(s.toString());
            }
        }
    }

    static class ClearSearchListener implements View.OnClickListener {
        private final RecommendActivity activity;

        ClearSearchListener(RecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Emptying the text runs afterTextChanged, which hides this button and restores the
            // full list.
            activity.searchBar.setText("");
        }
    }

    /**
     * The loading dialog's Cancel button cancels the dialog, which leaves the screen.
     */
    static class DialogCancelButtonListener implements DialogInterface.OnClickListener {
        private final RecommendActivity activity;

        DialogCancelButtonListener(RecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel is used rather than dismiss so that the OnCancelListener runs and the
            // activity finishes.
            dialog.cancel();
        }
    }

    static class DialogCancelListener implements DialogInterface.OnCancelListener {
        private final RecommendActivity activity;

        DialogCancelListener(RecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            activity.finish();
        }
    }
}
