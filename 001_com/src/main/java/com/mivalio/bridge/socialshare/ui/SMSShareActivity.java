/*
 * Lists the device's phone contacts so the user can invite them by SMS, one tap per number.
 * onCreate starts an asynchronous query on the contacts phone data sorted by sort key, and each
 * edit of the search box starts a new filtered query. MyAsyncQueryHandler turns each result into a
 * list of ContentValues holding only valid phone numbers and installs a fresh ListAdapter, which
 * also rebuilds the letter-to-position index used by the side letter bar. Tapping invite posts a
 * request to the server, then adds the number to the comma-separated invited list kept in
 * preferences and reports one share success to KDSharePlatform.
 */
package com.mivalio.bridge.socialshare.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.ShareSMSConactListRequest;
import com.mivalio.bridge.socialshare.api.KDSharePlatform;
import com.mivalio.bridge.socialshare.domain.CT;
import com.mivalio.bridge.socialshare.domain.CTManager;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.domain.KDShareStatus;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;
import com.mivalio.bridge.socialshare.model.KDShareModelCache;
import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.ValidUtil;
import com.mivalio.ui.base.KDBaseActivity;
import com.mivalio.ui.taxi.widgets.common.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 短信分享
 */
public class SMSShareActivity extends KDBaseActivity {
    private static final String TAG = SMSShareActivity.class.getName();
    private EditText searchEditText;
    private BaseAdapter adapter;
    private ListView listView;
    /**
     * Phone rows of the contacts provider: each row is one phone number, so a contact with two
     * numbers gives two rows and can appear twice in the list.
     */
    private Uri contactsUri = Uri.parse("content://com.android.contacts/data/phones");
    /**
     * Column order matters: onQueryComplete reads these by index 0 to 3 as id, name, number and
     * sort key.
     */
    private String[] projection = { // 要获取的字段
            "_id", "display_name", // ContactsContract.ContactsColumns.DISPLAY_NAME
            "data1", // ContactsContract.CommonDataKinds.Phone.NUMBER
            "sort_key"// ContactsContract.ContactsColumns.SORT_KEY_PRIMARY
    };
    private MyLetterListView letterListView;
    private AsyncQueryHandler queryHandler;
    /**
     * Maps a section letter to the index of the first row with that letter; replaced by each new
     * ListAdapter and read by LetterListViewListener.
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Same length as the current list; only the first row of each letter group holds its letter,
     * and the other slots stay null.
     */
    private String[] sectionLetters;
    private boolean ulIsZero = false;
    private CTManager ctManager = new CTManager();
    private Handler mhandler = new Handler();
    private OverlayThread overlayThread;
    private TextView overlayView;
    /**
     * Comma-separated numbers already invited, loaded from preferences in onCreate and extended
     * after each answered request; getView compares each row's number against it exactly.
     */
    private String invitedNumbers; //已经邀请过的手机号

    /**
     * Makes the share success reach KDSharePlatform at most once per activity instance, however
     * many contacts are invited.
     */
    private boolean shareCompleted;  // 用于标记分享是否完成

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_layout);
        initTitleBar();
        searchEditText = (EditText) findViewById(R.id.edt_search);
        listView = (ListView) findViewById(R.id.list_view);
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        queryHandler = new MyAsyncQueryHandler(getContentResolver());
        letterPositions = new HashMap<String, Integer>();
        overlayThread = new OverlayThread();
        initOverlay(); // 初始化悬浮窗口
        searchEditText = (EditText) findViewById(R.id.edt_search);
        KDPreferenceManager preferenceManager =
                (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // Numbers this activity appends have already had a leading +86 removed, so they compare
        // directly with the numbers shown in the list.
        invitedNumbers = preferenceManager.getKDPreferenceNew().getInvitedContactNumber();
        ulIsZero = preferenceManager.getKDPreferenceNew().getUl() == 0;
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                StringBuilder serchbuilder = new StringBuilder();
                // Each piece of the split is followed by %, so the typed characters must occur in
                // order: "zs" gives the pattern "z%s%", matching sort keys that start with z and
                // contain s later. An empty box gives "%", which matches every non-null sort key
                // and so restores the full list.
                String[] serches = String.valueOf(s).split("");
                for (String str : serches) {
                    serchbuilder.append(str).append("%");
                }
                // 输入内容作为参数传入，避免拼接到查询语句中
                String serach = "sort_key like ?";
                // Token 0 and a null cookie match the initial load, so onQueryComplete handles
                // search results and the full list in the same way.
                queryHandler.startQuery(0, null, contactsUri, projection, serach,
                        new String[]{serchbuilder.toString()}, "sort_key COLLATE LOCALIZED asc");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 获取联系人信息
        queryHandler.startQuery(0, null, contactsUri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
        // The bar's height is only known after layout, so this waits for the first layout pass and
        // removes itself so it runs once. It then passes the height divided by 28 to
        // setAlphaDeltaY; a 560 px bar gives 20.
        letterListView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        letterListView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        letterListView.setAlphaDeltaY(letterListView.getHeight() / 28);
                    }
                });
    }

    private void initTitleBar() {
        findViewById(R.id.titlebarLeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
        TextView titlebarTV = (TextView) findViewById(R.id.titlebarTV);
        titlebarTV.setText(R.string.contactlistactivity_invite_address_list);

    }

    /**
     * 设置adapter
     *
     * @param list
     */
    private void setAdapter(List<ContentValues> list) {
        // Building a new adapter also rebuilds letterPositions and sectionLetters, so the letter
        // bar always points into the list currently shown.
        adapter = new ListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * 联系人查询类
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Rows are copied out into ContentValues because the cursor is closed at the end of
            // this method, before the adapter reads anything.
            List<ContentValues> list = new ArrayList<ContentValues>();
            if (cursor != null && cursor.getCount() > 0) {
                List<CT> nameList = new ArrayList<CT>();
                cursor.moveToFirst(); // 游标移动到第一项
                for (int i = 0; i < cursor.getCount(); i++) {
                    ContentValues cv = new ContentValues();
                    CT tp = new CT();
                    cursor.moveToPosition(i);
                    // 取得联系人名字
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    tp.name = name;
                    tp.value = number;
                    String sortKey = cursor.getString(3);

                    // 去掉+86前缀
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    // Rows failing the phone-number check are dropped, so the list, its positions
                    // and the letter index contain only numbers that can be invited.
                    if (ValidUtil.isPhoneNumber(number, false)) {
                        cv.put("_id", id);
                        cv.put("name", name);
                        cv.put("number", number);
                        cv.put("sort_key", sortKey);
                        cv.put("isInvited", false);
                        list.add(cv);
                        nameList.add(tp);
                    }

                }
            }
            // A search that matches nothing shows an empty list.
            setAdapter(list);
            // Closed only after every row has been copied into the list.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adapter over one query result; it is also the click listener for every row's invite button,
     * and it finds the row through the position stored as the button's tag.
     */
    private class ListAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private List<ContentValues> contacts;

        public ListAdapter(Context context, List<ContentValues> list) {
            this.inflater = LayoutInflater.from(context);
            this.contacts = list;
            // Example: sort keys "an", "Bo", "bei" give letters A, B, B, so letterPositions
            // becomes {A=0, B=1} and sectionLetters becomes ["A", "B", null].
            letterPositions = new HashMap<String, Integer>();
            sectionLetters = new String[list.size()];
            for (int index = 0; index < list.size(); index++) {
                // 当前汉语拼音首字母
                String currentStr = getSortLetter(list.get(index)
                        .getAsString("sort_key"));
                // 上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (index - 1) >= 0 ? getSortLetter(list
                        .get(index - 1).getAsString("sort_key")) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getSortLetter(list.get(index).getAsString(
                            "sort_key"));
                    letterPositions.put(name, index);
                    sectionLetters[index] = name;
                }
            }

        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // _id was stored as a string; getAsInteger converts it back for the row id.
            return contacts.get(position).getAsInteger("_id");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: the layout is inflated and its child views are cached in a
            // ViewHolder only when there is no view to reuse, and later calls take the holder from
            // the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.alphaView = (TextView) convertView
                        .findViewById(R.id.alpha);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.phoneView = (TextView) convertView
                        .findViewById(R.id.tv_phone);
                viewHolder.inviteButton = (Button) convertView
                        .findViewById(R.id.btn_invite_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ContentValues item = contacts.get(position);
            String name = item.getAsString("name");
            String phoneNumber = item.getAsString("number");
            viewHolder.nameView.setText(name);
            viewHolder.phoneView.setText(phoneNumber);
            // Exact string match against each comma-separated entry; empty entries from a leading
            // or doubled comma are skipped.
            boolean isContain = false;
            if (!TextUtils.isEmpty(invitedNumbers)) {
                String[] inviteList = invitedNumbers.split(",");
                for (String str : inviteList) {
                    if (!TextUtils.isEmpty(str) && str.equals(phoneNumber)) {
                        isContain = true;
                        break;
                    }
                }
            }
            // Invited rows show the shared label and are made unclickable. Other rows get this
            // adapter as listener and carry their position as a string tag for onClick to parse.
            if (isContain) {
                viewHolder.inviteButton.setText(getResources().getString(R.string.label_share_state));
                viewHolder.inviteButton.setBackgroundResource(R.drawable.activity_btn_invite_hover);
                viewHolder.inviteButton.setClickable(false);
            } else {
                viewHolder.inviteButton.setText(getResources().getString(R.string.invite));
                viewHolder.inviteButton.setBackgroundResource(R.drawable.comment_button_selector);
                viewHolder.inviteButton.setClickable(true);
                viewHolder.inviteButton.setOnClickListener(this);
                viewHolder.inviteButton.setTag(position + "");
            }

            // 当前汉语拼音首字母
            String currentStr = getSortLetter(contacts.get(position)
                    .getAsString("sort_key"));
            // 上一个汉语拼音首字母，如果不存在为" "
            String previewStr = (position - 1) >= 0 ? getSortLetter(contacts
                    .get(position - 1).getAsString("sort_key")) : " ";
            // A letter header is shown only on the first row of each letter group, using the same
            // comparison as the constructor; for letters A, B, B the headers appear on rows 0 and
            // 1.
            if (!previewStr.equals(currentStr)) {
                viewHolder.alphaView.setVisibility(View.VISIBLE);
                viewHolder.alphaView.setText(currentStr);
            } else {
                viewHolder.alphaView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Without a position tag there is no row to invite.
            if (v.getTag() == null) {
                return;
            }
            int position = Integer.parseInt(v.getTag().toString());
            ContentValues item = contacts.get(position);
            if (item != null) {
                contacts.get(position).put("isInvited", true);
                // The SMS text comes from the cached SMS share model. The request carries the
                // current passenger's id and mobile, the contact's number and this text.
                String content = KDShareModelCache.getInstance().getKDShareSMSModel().content;
                UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                PassengerUser user = userSession.getUser().getPassengerInfo();
                showProgressDialog("");
                final String number = item.getAsString("number");
                ShareSMSConactListRequest smsConactListRequest = new ShareSMSConactListRequest(user.getId(), user.getMob(),
                        number, content);
                KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                // onResult runs for any delivered response without checking its content. onError
                // only closes the progress dialog, so a failed request leaves the row invitable.
                kdHttpManager.send(TAG, smsConactListRequest, new KDHttpManager.KDHttpListener<ResponseBean>() {
                    @Override
                    public void onResult(ResponseBean bean) {
                        dismissProgressDialog();
                        // Appends with a comma, or starts the list when it is empty: "111" plus
                        // "222" gives "111,222". The whole string is then saved to preferences, so
                        // later visits show these rows as invited.
                        if (!TextUtils.isEmpty(invitedNumbers)) {
                            StringBuilder sb = new StringBuilder(invitedNumbers);
                            sb.append(",").append(number);
                            invitedNumbers = sb.toString();
                        } else {
                            invitedNumbers = number;
                        }
                        KDPreferenceManager preferenceManager =
                                (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                        preferenceManager.getKDPreferenceNew().setInvitedContactNumber(invitedNumbers);

                        if (!shareCompleted) {  // 用于标记分享是否完成
                            KDShareAbstModel shareAbstModel = KDShareModelCache.getInstance().getKDShareSMSModel();
                            KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.SUCCESS, shareAbstModel.shareChannel));
                            shareCompleted = true;
                        }
                        // Redraws the rows so getView re-reads invitedNumbers and the tapped row
                        // switches to the shared state.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code) {
                        dismissProgressDialog();
                    }
                }, ResponseBean.class);
            }
        }

        private class ViewHolder {
            TextView alphaView;
            TextView nameView;
            TextView phoneView;
            Button inviteButton;
        }
    }

    /**
     * Inflated without a parent and starting invisible; LetterListViewListener sets its text and
     * shows it.
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlayView = (TextView) inflater.inflate(R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
    }

    /**
     * A Runnable posted to mhandler, not a thread of its own; running it hides the overlay.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }

    }

    /**
     * 获取汉语拼音首字母
     *
     * @param sortKey
     * @return
     */
    private String getSortLetter(String sortKey) {
        // Returns the uppercase first non-space character when it is an ASCII letter, else "#". So
        // " zhang" gives "Z" and "3d" gives "#". A null or blank key gives "#", and so does a
        // non-ASCII first character such as a Chinese one.
        String letter = "#";
        if (sortKey == null) {
            return letter;
        }
        if (sortKey.trim().length() == 0) {
            return letter;
        }
        char c = sortKey.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            letter = (c + "").toUpperCase();
        } else {
            letter = "#";
        }
        return letter;

    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onLetterChanged(String letter) {
            // Letters with no row in the current list are ignored, and the list does not move.
            if (letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                listView.setSelection(position);
                overlayView.setText(sectionLetters[position]);
                overlayView.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1.5 s timer, so sliding across
                // letters keeps the overlay up until 1.5 s after the last change.
                mhandler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                mhandler.postDelayed(overlayThread, 1500);
            }
        }

    }
}
