/*
 * Runs the smart-assistant chat for the order in row 1 of the order table. initData queries this
 * user's messages for that order into a ChatAdapter and marks orders read. It also wires the text
 * and voice input helpers and a picture menu backed by PhotoHelper. Each outgoing message, typed,
 * spoken, picked from a button or a picture, goes through saveMessage. saveMessage completes the
 * row, inserts it, updates the order's time, and passes a bundle to ChatSession in
 * notifyMessageSent. Pictures go from onActivityResult through PhotoResultCallback to a background
 * thread that writes a JPEG, then back to the UI thread. Long-press menus store the chosen message
 * id or text in fields that onContextItemSelected reads.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.callback.ChatActionCallback;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ChatAdapter;
import com.selnoren.taxi.passenger.db.ChatMessageDb.ChatMessageTable;
import com.selnoren.taxi.passenger.db.OrderDbContract.OrderColumns;
import com.selnoren.taxi.passenger.notification.NotificationHelper;
import com.selnoren.taxi.passenger.service.engine.ChatSession;
import com.selnoren.taxi.passenger.slidingmenu.CustomVerticalMenu;
import com.selnoren.taxi.passenger.view.helper.ChatVoiceViewHelper;
import com.selnoren.taxi.passenger.view.helper.TextActionHelper;
import com.selnoren.taxi.passenger.view.helper.VoiceActionHelper;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.util.PhotoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 智能助理
 */
public class AssistActivity extends BaseRightChildActivity implements View.OnClickListener ,  ChatActionCallback , ChatAdapter.ChatAdapterListener {
    private ListView listView;
    private ChatAdapter adapter;
    /**
     * Managed query over the chat messages; the adapter reads rows from it.
     */
    private Cursor cursor;

    /*Services*/
    ChatSession messageSender;
    /*Cursor*/
    private Uri chatUri = null;

    /*UI*/
    private Button textButton;
    private Button voiceButton;
    private Button picButton;
    /*Voice*/
    private VoiceActionHelper voiceActionHelper;
    private ChatVoiceViewHelper voiceViewHelper;
    /*Text*/
    private TextActionHelper textActionHelper;

    /*Menu*/
    String copiedText;
    int messageId;

    /**
     * Its state is saved and restored with the activity's instance state, and it delivers picture
     * results through PhotoResultCallback.
     */
    protected PhotoHelper photoHelper;

    /*Tools*/
    private void sendImageAsync(final Bitmap bitmap) {
        new Thread(new SendImageRunnable(this, bitmap)).start();
    }

    /**
     * Resets the unread counter to 0 on every order row whose type is 0, not only on this chat's
     * order.
     */
    private void markMessagesRead() {
        ContentValues values = new ContentValues();
        values.put("newmsg_count", 0);

        String where = "type = ? ";
        String[] selection = {"0"};
        getContentResolver().update(OrderColumns.CONTENT_URI, values, where, selection);
    }

    @Override
    public void setupLeftButton() {
            // The left button always switches to voice input (mode 2).
            switchInputMode(2);
    }

    @Override
    public void setTranscriptMode(int transcriptMode) {
        listView.setTranscriptMode(transcriptMode);
    }

    @Override
    public void registerContextMenu(int id, int position, View host) {
        host.setOnCreateContextMenuListener(new MessageContextMenuListener(this, position, id));

    }

    /**
     * Whatever the caller put in these five keys is replaced: the current user, this chat's order,
     * source 4, status 1 and read mark 1.
     */
    @Override
    public void saveMessage(ContentValues values) {
        values.put("user_id", App.getInstance().getUserSession().getUserId());
        values.put("order_id", getOrderId());
        values.put("source", 4);
        values.put("status", 1);
        values.put("mark_read", 1);

        Uri msgUri = getContentResolver().insert(ChatMessageTable.CONTENT_URI, values);
        // getOrderId queries the database again on each call, here and in the line above.
        updateOrderTime(getOrderId());
        // Source was set to 4 above, so every row saved here is also passed on for sending.
        if (values.getAsInteger("source") == 4) {
            notifyMessageSent(values, msgUri);
        }
    }

    /**
     * Builds the send bundle by type. Type 1 carries the text. Type 2 carries the voice length and
     * file. Type 3 carries the original image path. Any other type gets only the user id and the
     * type.
     */
    protected void notifyMessageSent(ContentValues values, Uri msgUri) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", App.getInstance().getUserSession().getUserId());
        int type = values.getAsInteger("type");
        bundle.putString("type", String.valueOf(type));
        switch (type) {
            case 1:
                bundle.putString("txt", values.getAsString("content"));
                break;
            case 2:
                bundle.putString("length", String.valueOf(values.getAsLong("voice_len")));
                bundle.putString("fileName", values.getAsString("content"));
                break;
            case 3:
                bundle.putString("fileName", values.getAsString("orig_image"));
                break;

        }

        // The row's URI goes along with the bundle, linking the send to the stored message.
        messageSender.runAsync(bundle, msgUri);
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.assist);

        // The customer-service hotline bar is always shown on this screen.
        hotlineView = findViewById(R.id.view_hotline);
        hotlineView.setVisibility(View.VISIBLE);
        hotlineView.setOnClickListener(new HotlineClickListener(this));


        takePhotoButton = (Button) findViewById(R.id.takePhoto);
        chooseOsButton = (Button) findViewById(R.id.chooseOS);
        cancelTakeButton = (Button) findViewById(R.id.cancleTake);

        takePhotoButton.setOnClickListener(this);
        chooseOsButton.setOnClickListener(this);
        cancelTakeButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(R.string.assistactivity_assister);
        // The chat is tied to order row 1; messages are filtered by the order id stored there.
        chatUri = ContentUris.withAppendedId(OrderColumns.CONTENT_URI, 1);
        voiceViewHelper = new ChatVoiceViewHelper(this);
        photoHelper = new PhotoHelper(this);

        // Keeps messages for this user and order that are either received from source 0 with
        // status 2, sent from here (source 4), or of type 9 or 4 in any state, oldest first.
        cursor = managedQuery(ChatMessageTable.CONTENT_URI, BaseChatActivity.MESSAGE_COLUMNS,
                "user_id=? and order_id=? and ((status=2 and source=0) or source=4 or type=9 or type=4)",
                new String[]{App.getInstance().getUserSession().getUserId(), getOrderId()}, "created ASC");
        markMessagesRead();
        adapter = new ChatAdapter(this, cursor);
        adapter.setPartnerType(0);
        adapter.setChatListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Normal transcript mode scrolls to new rows only while the list is already at the bottom;
        // setSelection then jumps to the last message.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setStackFromBottom(false);
        // Returns false, so touches still reach the list for scrolling.
        listView.setOnTouchListener(new ListTouchListener(this));
        listView.setSelection(adapter.getCount() - 1);
        /*下部控制*/
        textButton = (Button) findViewById(R.id.btn_text);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        picButton = (Button) findViewById(R.id.btn_pic);
        textButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        picButton.setOnClickListener(this);


        RelativeLayout container = (RelativeLayout) findViewById(R.id.chat_voice_action_container);
        voiceActionHelper = new VoiceActionHelper(container, (RelativeLayout) findViewById(R.id.speak_wrapper));
        // Both input helpers report to this activity, which handles their sends and mode changes.
        voiceActionHelper.setCallback(this);
        voiceActionHelper.setContext(this);

        LinearLayout container2 = (LinearLayout) findViewById(R.id.chat_text_action_container);
        textActionHelper = new TextActionHelper(container2);
        textActionHelper.setCallback(this);
        textActionHelper.setContext(this);

        // Opening the chat clears this app's notifications through the helper.
        NotificationHelper.getInstance(this).clear();

        // The picture menu opened by picButton; its buttons were wired above.
        verticalMenu = (CustomVerticalMenu) findViewById(R.id.mCustomVerticalMenu);
    }

    @Override
    public void bindVoiceListener(View view, int id, String content, String url,int playAnim, int time) {
        voiceViewHelper.bindListener(view, id, content, url,playAnim, time);
    }

    @Override
    public void bindClickListener(View view, String url) {
        // Opens the URL in WebViewActivity with an empty first string argument.
        view.setOnClickListener(new UrlClickListener(this, url));
    }

    @Override
    public void bindButtonListener(Button btn, String content) {
        // The content argument is not used; the listener sends the button's own label when it is
        // clicked.
        btn.setOnClickListener(new ChatButtonClickListener(this));

    }

    @Override
    public void registerTextContextMenu(TextView textView, int id, int position) {
        textView.setOnCreateContextMenuListener(new TextContextMenuListener(this, textView, position, id));
    }

    /**
     * Stamps the current time in "updated" on every order row for this user and order id.
     */
    protected void updateOrderTime(String orderId) {
        ContentValues values = new ContentValues();
        values.put("updated", System.currentTimeMillis());
        String where = "user_id=? and order_id=?";
        String[] selection = {App.getInstance().getUserSession().getUserId(), orderId};
        getContentResolver().update(OrderColumns.CONTENT_URI, values, where, selection);
    }

    @Override
    public void stopVoice() {
        voiceViewHelper.stopPlay();
    }

    /**
     * 处理切换语音/消息输入
     */
    protected void switchInputMode(int inputMode) {
        if (inputMode == 1) {
            textActionHelper.show();
            voiceActionHelper.hide();
        } else {
            textActionHelper.hide();
            voiceActionHelper.show();
        }
    }

    @Override
    public void bindLocItem(View view) {
        view.setOnClickListener(new LocationItemClickListener(this));
    }

    @Override
    public void onInputReset() {
        //do nothing
    }

    /**
     * Returns "" when the query gives no cursor or no row. The finally block closes the cursor
     * even on the early return.
     */
    public String getOrderId() {
        Cursor cur = getContentResolver().query(chatUri, RecordActivity.ORDER_COLUMNS, null, null, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    return cur.getString(cur.getColumnIndex("order_id"));
                }
            } finally {
                cur.close();
            }
        }

        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed camera or gallery results are dropped without a message.
        if (resultCode == RESULT_OK) {
            photoHelper.handleResult(requestCode, data, new PhotoResultCallback(this));
        }
    }

    private CustomVerticalMenu verticalMenu;
    private Button takePhotoButton;
    private Button chooseOsButton;
    private Button cancelTakeButton;
    private View hotlineView;

    @Override
    public void onClick(View view) {
        if (view == textButton) {
            switchInputMode(1);
        } else if (view == voiceButton) {
            switchInputMode(2);
        } else if (view == picButton) {
            // The picture button first switches to voice input so the text input is hidden, then
            // opens the picture menu.
            switchInputMode(2);
            verticalMenu.show();
        } else if (takePhotoButton == view) {
            verticalMenu.hide();
            // The 500 ms delay lets the menu hide before the camera opens; choosing from the
            // gallery uses the same delay.
            view.postDelayed(new TakePhotoRunnable(this), 500);
        } else if (chooseOsButton == view) {
            verticalMenu.hide();
            view.postDelayed(new ChoosePhotoRunnable(this), 500);
        } else if (cancelTakeButton == view) {
            verticalMenu.hide();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Either resend id is accepted. The stored row is copied whole, set back to status 1,
        // written back and sent again.
        if (item.getItemId() == R.id.resend || item.getItemId() == R.id.menuitem_resend) {
            Uri msgUri = ContentUris.withAppendedId(ChatMessageTable.CONTENT_URI, messageId);
            Cursor cur = getContentResolver().query(msgUri, BaseChatActivity.MESSAGE_COLUMNS, null, null, null);
            if (cur.moveToFirst()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur, values);
                values.put("status", 1);
                getContentResolver().update(msgUri, values, null, null);
                notifyMessageSent(values, msgUri);
            }
            cur.close();
            return true;
        } else if (item.getItemId() == R.id.menuitem_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copiedText);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // PhotoHelper state is restored after super, matching the save order below, so a pending
        // capture survives recreation of the activity.
        photoHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        photoHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks orders read once the core service is connected.
        App.getInstance().getCoreServiceManager().runWhenConnected(new Handler(), new AssistStartRequestListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any playing voice message stops when the chat leaves the screen.
        voiceViewHelper.stopPlay();

        Handler handler = new Handler();
        App.getInstance().getCoreServiceManager().runWhenConnected(handler, new AssistStopRequestListener(this));
    }

    /**
     * A long press on a message offers to send it again; the chosen message is kept for
     * onContextItemSelected.
     */
    static class MessageContextMenuListener implements View.OnCreateContextMenuListener {
        private final AssistActivity activity;
        private final int position;
        private final int id;

        MessageContextMenuListener(AssistActivity activity, int position, int id) {
            this.activity = activity;
            this.position = position;
            this.id = id;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Records which row to resend when the menu item is chosen.
            activity.messageId = id;
            menu.add(0, R.id.menuitem_resend, 0, R.string.assistactivity_resend);
        }
    }

    /**
     * A long press on a text message offers to copy it.
     */
    static class TextContextMenuListener implements View.OnCreateContextMenuListener {
        private final AssistActivity activity;
        private final TextView textView;
        private final int position;
        private final int id;

        TextContextMenuListener(AssistActivity activity, TextView textView, int position, int id) {
            this.activity = activity;
            this.textView = textView;
            this.position = position;
            this.id = id;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            activity.messageId = id;
            // The text is captured when the menu opens, so a copy uses the text as it was shown
            // then.
            activity.copiedText = textView.getText().toString();
            menu.add(0, R.id.menuitem_copy, 0, R.string.assistactivity_copy);
        }
    }

    /**
     * A touch on the message list closes the soft keyboard; the list still scrolls.
     */
    static class ListTouchListener implements View.OnTouchListener {
        private final AssistActivity activity;

        ListTouchListener(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first touch down hides the keyboard; later move and up events pass through.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.hideSoftInput();
            }
            return false;
        }
    }

    /**
     * A link in a message opens its page.
     */
    static class UrlClickListener implements View.OnClickListener {
        private final AssistActivity activity;
        private final String url;

        UrlClickListener(AssistActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            WebViewActivity.start(activity, "", url);
        }
    }

    /**
     * Writes the picked picture to the cache folder and sends it as a picture message (type 3);
     * the row is saved on the UI thread.
     */
    static class SendImageRunnable implements Runnable {
        private final AssistActivity activity;
        private final Bitmap bitmap;

        SendImageRunnable(AssistActivity activity, Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // A new cache file per picture, named from the current time, such as
            // "assist_<millis>.jpg".
            File file = new File(activity.getCacheDir(), "assist_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // If writing fails, no message is saved or sent.
                return;
            }
            final ContentValues values = new ContentValues();
            values.put("type", 3);
            // The file path is stored as both content and original image; notifyMessageSent sends
            // the "orig_image" path for type 3.
            values.put("content", file.getAbsolutePath());
            values.put("orig_image", file.getAbsolutePath());
            values.put("created", System.currentTimeMillis());
            // The values are final so the UI-thread runnable can capture them.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.saveMessage(values);
                }
            });
        }
    }

    /**
     * The hotline bar calls customer service.
     */
    static class HotlineClickListener implements View.OnClickListener {
        private final AssistActivity activity;

        HotlineClickListener(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The number dialled comes from the string resource.
            new PhoneCallUtils(activity).callPhone(activity.getString(R.string.specialcar_order_customer_service_phone));
        }
    }

    /**
     * A system message's button answers with its own text.
     */
    static class ChatButtonClickListener implements View.OnClickListener {
        private final AssistActivity activity;

        ChatButtonClickListener(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ContentValues values = new ContentValues();
            // Saved as a text message (type 1) whose content is the tapped button's label.
            values.put("type", 1);
            values.put("content", ((Button) v).getText().toString());
            values.put("created", System.currentTimeMillis());
            activity.saveMessage(values);
        }
    }

    /**
     * A location message opens the driver's position for this chat's order.
     */
    static class LocationItemClickListener implements View.OnClickListener {
        private final AssistActivity activity;

        LocationItemClickListener(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, DriverPositionQueryActivity.class);
            // Passes the order id and the current time as extras "oid" and "time".
            intent.putExtra("oid", activity.getOrderId());
            intent.putExtra("time", System.currentTimeMillis());
            activity.startActivity(intent);
        }
    }

    /**
     * A taken or chosen picture is sent.
     */
    static class PhotoResultCallback implements PhotoHelper.Callback {
        private final AssistActivity activity;

        PhotoResultCallback(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPictureResult(Bitmap bitmap) {
            activity.sendImageAsync(bitmap);
        }
    }

    /**
     * Opens the camera once the picture menu has closed.
     */
    static class TakePhotoRunnable implements Runnable {
        private final AssistActivity activity;

        TakePhotoRunnable(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.photoHelper.takePhoto();
        }
    }

    /**
     * Opens the gallery once the picture menu has closed.
     */
    static class ChoosePhotoRunnable implements Runnable {
        private final AssistActivity activity;

        ChoosePhotoRunnable(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.photoHelper.choosePhoto();
        }
    }

    /**
     * Run when the assistant chat comes to the front: its messages count as read.
     */
    static class AssistStartRequestListener implements Runnable {
        private final AssistActivity activity;

        AssistStartRequestListener(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // markMessagesRead runs here once the service is connected, so the counters are reset
            // when the chat starts.
            activity.markMessagesRead();
        }
    }

    /**
     * Run when the assistant chat leaves the front: what arrived meanwhile counts as read.
     */
    static class AssistStopRequestListener implements Runnable {
        private final AssistActivity activity;

        AssistStopRequestListener(AssistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The counters are reset again on leaving, so messages shown while the chat was open
            // do not count as new.
            activity.markMessagesRead();
        }
    }
}
