/*
 * Chat screen for one order: it resolves the order Uri, reads the order row for the title, chat
 * type and status, and lists the order's messages from the chat message table. For chat type 1 it
 * adds the driver info, a map centred on the passenger, an evaluate button, and a picture button
 * restyled with a phone icon that is enabled only within 24 hours of the order time; other types
 * hide those panels. applyStatusAndButtons maps the order and pay states to the title buttons'
 * text and tags, and onClick dispatches on those tags. A push receiver, a content observer on the
 * order table and result codes from child screens drive later updates, and onDestroy clears this
 * order's unread count and broadcasts the change.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mivalio.bridge.util.ViewUtils;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ChatAdapter;
import com.selnoren.taxi.passenger.db.ChatMessageDb;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.notification.NotificationHelper;
import com.selnoren.taxi.passenger.response.DriverLocResponse;
import com.selnoren.taxi.passenger.utils.OrderStatusUtils;
import com.selnoren.taxi.passenger.utils.OrderStatusUtils.ChatStatus;
import com.selnoren.taxi.passenger.view.AlipayPanelContent;
import com.selnoren.taxi.passenger.view.DiscussPop;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.mivalio.bridge.http.base.ResponseBean;
import com.selnoren.taxi.util.DateUtils;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.LogUtil;
import com.selnoren.taxi.util.PhotoHelper;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

/**
 * Acts as the adapter's listener, so each message row gets its context menu, voice, location and
 * resend handlers from this activity.
 */
public class ChatActivity extends BaseChatActivity implements com.selnoren.taxi.passenger.adapter.ChatAdapter.ChatAdapterListener
{

    /**
     * Parsed once in onCreate; result code 3 in onActivityResult changes its order state to 2 and
     * applies it again.
     */
    private ChatStatus orderStatus;//订单状态

    /**
     * Saved from the first visible row in onStop and restored in onRestart, so the list comes back
     * where the user left it.
     */
    int lastVisiblePosition;

    /**
     * Set when a row's context menu is built and read by the resend item, so it refers to the last
     * row whose menu opened.
     */
    int selectedMsgId;//长按选中的消息id

    /** Id of the dialog that offers to send a failed message again. */
    private static final int MSG_RE_SEND = 1;

    /**
     * Read from the alipay_enable extra only for chat type 1 and false otherwise; it decides
     * whether pay state 0 with order state 0 sets the before-pay mode.
     */
    private boolean alipayEnabled = false;

    /**
     * Acts only on pushes carrying this order's oid; getOid() is dereferenced, so it must be
     * non-null. Both actions collapse the pay drawer and open input panel 2.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            String oid = intent.getStringExtra("oid");
            if (getOid().equals(oid))
            {
                toggleKeyboard();
                alipayDrawer.rollbackAlipaySlidingDrawer();
                if ("PUSH_TALK".equals(action))
                {
                    showInputPanel(2);
                }
                else if ("PUSH_SYSTEM_MSG".equals(action))
                {
                    showInputPanel(2);
                }
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Resolved before super.onCreate so orderUri is already set while the base class creates
        // itself: first the intent data, then the "uri" parcelable extra, then a lookup by the
        // "oid" extra.
        Intent intent = getIntent();
        orderUri = intent.getData();
        if (orderUri == null)
        {
            orderUri = (Uri) intent.getParcelableExtra("uri");
        }
        if (orderUri == null)
        {
            String oid = getIntent().getStringExtra("oid");
            orderUri = App.getInstance().getOrderDao().getUriByOid(oid);//获取uri
        }

        super.onCreate(savedInstanceState);

        // The row is read below with no moveToFirst here, so the cursor must come back already
        // positioned on the order row.
        Cursor cursor = queryOrderCursor();

        orderStatus = new OrderStatusUtils().parseStatus(cursor);//获得订单当前状态

        // chatType 1 selects the driver and map layout below; any other value hides those panels.
        chatType = cursor.getInt(cursor.getColumnIndex("type"));

        leftButton = (Button) findViewById(R.id.title_left_btn1);
        shareDesc =  cursor.getString(cursor.getColumnIndex("prominfo"));
        titleView = (TextView) findViewById(R.id.title);
        messageList = (ListView) findViewById(R.id.list_view);

        messageList.setStackFromBottom(false);

        textButton = (Button) findViewById(R.id.btn_text);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        picButton = (Button) findViewById(R.id.btn_pic);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        titleView.setText(cursor.getString(cursor.getColumnIndex("car_no")));

        leftButton.setOnClickListener(this);

        leftButton.setVisibility(View.VISIBLE);
        // Left tag 0 means finish on click; setupLeftButtonForShare switches it to 1, the
        // not-on-board action.
        leftButton.setTag(0);

        // managedQuery ties this cursor's lifecycle to the activity. The filter keeps this user's
        // messages for this order that are status 2 with source 0, or source 4, or type 9 or 4,
        // oldest first.
        this.cursor = this.managedQuery(ChatMessageDb.ChatMessageTable.CONTENT_URI, MESSAGE_COLUMNS, "user_id=? and order_id=? and ((status=2 and source=0) or source=4 or type=9 or type=4)", new String[] { App.getInstance()
                .getUserInfo().getUserId(), getOid() }, "created ASC");

        messageAdapter = new ChatAdapter(this, this.cursor);
        messageAdapter.setPartnerType(chatType);
        messageAdapter.setChatListener(this);

        if (1 == chatType)
        {
            rightButton = (Button) findViewById(R.id.title_right_btn1);
            rightButton.setText(R.string.chatactivity_comment_modify);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);

            picButton.setBackgroundResource(R.drawable.btn_chat_phone);

            long orderTime = cursor.getLong(cursor.getColumnIndex("stime"));

            // The current time plus getServerTimeOffset, minus stime, must be under 86400000 ms
            // (24 hours): an order placed 23 hours ago enables the button, one placed 25 hours ago
            // disables it.
            if (((System.currentTimeMillis() + DateUtils.getServerTimeOffset()) - orderTime) < 86400000L)
            {
                picButton.setEnabled(true);
            }
            else
            {
                picButton.setEnabled(false);
            }

            alipayEnabled = intent.getBooleanExtra("alipay_enable", false);

            initDriverInfoViews();

            showDriverInfo(cursor, alipayEnabled);

            initMapPanel(cursor);

            // The popup is inflated once, added to the map anchored bottom-centre with no geo
            // point, and kept hidden until needed.
            if (popupView == null)
            {
                popupView = this.getLayoutInflater().inflate(R.layout.popupview, null);
                mapView.addView(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
                popupView.setVisibility(View.GONE);
            }
            requestNearbyTaxi();

        }
        else
        {
            driverInfoPanel = (RelativeLayout) findViewById(R.id.chat_driverinfo_pannel);
            driverInfoPanel.setVisibility(View.GONE);

            // 遮罩view
            View coverView = findViewById(R.id.chat_content_cover);
            coverView.setVisibility(View.GONE);

            // 地图面板
            mapContainer = (RelativeLayout) findViewById(R.id.chat_map_pannel);
            mapContainer.setVisibility(View.GONE);

            // 对话面板
            chatContentPanel = (RelativeLayout) findViewById(R.id.chat_content_pannel);
            chatContentPanel.setVisibility(View.VISIBLE);

            RelativeLayout chatTopBar = (RelativeLayout) findViewById(R.id.chat_content_close);
            chatTopBar.setVisibility(View.GONE);

            messageList.setStackFromBottom(false);

        }
        messageList.setAdapter(messageAdapter);

        resizeLayout = (ResizeLayout) findViewById(R.id.root_view);
        resizeLayout.setCallback(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.chat_wait_pannel);
        distanceLayout = (LinearLayout) findViewById(R.id.chat_pannel);
        distanceLayout.setVisibility(View.VISIBLE);

        // The wait panel is detached from the root layout, so it does not show on this screen.
        resizeLayout.removeView(bottomLayout);
        // driverPhoneKey holds the order_id and is the key for the evaluation update in
        // onResponseError.
        driverPhoneKey = cursor.getString(cursor.getColumnIndex("order_id"));

        String shareInfo = cursor.getString(cursor.getColumnIndex("prominfo"));
        TextUtils.isEmpty(shareInfo);

        // With a positive newMsgCount extra the input panel opens and that many are subtracted
        // from the unread count; when the result is zero or below, both unread notifications are
        // refreshed, once with true and once with false.
        if (getIntent().getIntExtra("newMsgCount", 0) > 0)
        {
            showInputPanel(2);
            int newMsgCount = NotificationHelper.getInstance(this).subtractUnread(getIntent().getIntExtra("newMsgCount", 0));
            LogUtil.debug("司机新消息的条数：" + newMsgCount);

            if (newMsgCount <= 0)
            {
                NotificationHelper.getInstance(this).updateUnreadNotification(true);
                NotificationHelper.getInstance(this).updateUnreadNotification(false);
            }

        }
        // Pairs with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PUSH_TALK");
        filter.addAction("PUSH_SYSTEM_MSG");
        this.registerReceiver(pushReceiver, filter);

        loadPromotion();

        cancelPolling();

        String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
        App.getInstance().getShareDataCenter().setOrderId(orderId);

        // 支付宝显示相关。
        if (isAlipayChannel())
        {
            alipayDrawer.setVisibility(View.VISIBLE);

            if (hasPayPrice())
            {
                showAlipayAfter(false);
            }
            else
            {
                showAlipayBefore();
            }

        }
        else
        {
            alipayDrawer.setVisibility(View.GONE);
        }

        // Applied last, once every view it touches has been found, with no count queue and no skip
        // timer.
        applyStatus(orderStatus, false);

    }

    /**
     * Normal path: with isSkipTimer false the skip-pay button is never shown.
     */
    private void applyStatus(ChatStatus status, boolean addToCountQueue) {
        applyStatusAndButtons(status, addToCountQueue, false);
    }


    /**
     * Sets the title buttons by order state, then the pay panel by pay state; a null status
     * changes nothing. Order state 0 shows not-on-board (left, tag 1) and finish (right, tag 0); 1
     * and 3 show back and hide the right button; 2 shows skip-pay only when isSkipTimer is set and
     * pay state is 0, otherwise back plus the evaluate button.
     */
    private void applyStatusAndButtons(ChatStatus status,
                                       boolean addToCountQueue, boolean isSkipTimer) {

        if (status != null) {

            // 按钮初始化，各状态的可见性等。
            switch (status.getOrderState()) {
                case 0:
                    setupLeftButtonForShare();
                    startShareActivity();
                    break;
                case 1:
                    initLocation();
                    rightButton.setVisibility(View.GONE);
                    break;
                case 2:
                    if (isSkipTimer && status.getPayState() == 0) {
                        leftButton.setVisibility(View.GONE);
                        setupSkipPayButton();
                    } else {
                        initLocation();
                        hideKeyboard();

                    }
                    break;
                case 3:
                    initLocation();
                    rightButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Pay state 0 sets before-pay mode, except when order state is 0 and alipayEnabled is
            // false; 1 also disables the pay button; 2 disables it and switches to after-pay mode.
            switch (status.getPayState()) {
                case 0:
                    if (status.getOrderState() != 0) {

                        if (addToCountQueue || alipayEnabled) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 1000);

                        }
                        payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_BEFORE_PAY);
                    }
                    else {

                        if (alipayEnabled) {

                            if (addToCountQueue || alipayEnabled) {
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 1000);
                            }
                            payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_BEFORE_PAY);
                        }

                    }
                    break;
                case 1:
                    payHelper.getAlipayPanelContent().setPayButtoniDisabled();
                    payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_BEFORE_PAY);
                    break;
                case 2:
                    payHelper.getAlipayPanelContent().setPayButtoniDisabled();
                    payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_AFTER_PAY);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Styles the right button as the finish-ride action with tag 0, which onClick routes to
     * markOnBoard.
     */
    private void startShareActivity() {

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.chatwaitactivity_finish_taxi));
        rightButton.setTag(0);
        rightButton.getPaint().setFakeBoldText(true);
        rightButton.setBackgroundResource(R.drawable.button_end_selector);
        rightButton.setPadding(17, 0, 17, 0);
        rightButton.setTextColor(Color.BLACK);

    }

    /**
     * Tag 1 makes a right-button tap finish the screen.
     */
    private void setupSkipPayButton() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.skip_pay));
        rightButton.setTag(1);
        rightButton.setBackgroundResource(R.drawable.button_end_selector);
        rightButton.setPadding(17, 0, 17, 0);
        rightButton.setTextColor(Color.BLACK);
    }

    /**
     * Tag 1 makes a left-button tap call markNotOnBoard; the side padding is 15 dp converted to
     * pixels.
     */
    private void setupLeftButtonForShare() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(getString(R.string.chatactivity_not_get_on_car));
        leftButton.setTag(1);

        leftButton.setBackgroundResource(R.drawable.top_bar_btn_not_selector);
        leftButton.setPadding(ViewUtils.dip2px(ChatActivity.this, 15.0F), 0, ViewUtils.dip2px(ChatActivity.this, 15.0F), 0);
    }

    /**
     * Clears mapVisible before starting the share; markOnBoard sets it to true instead.
     */
    final void markNotOnBoard() {
        mapVisible = false;

        Gardevia.onEvent("NotOnBoard");

        startShare();

    }

    final void markOnBoard() {
        mapVisible = true;
        Gardevia.onEvent("OnBoard");
        startShare();
    }

    /**
     * Does nothing when the xiaozhushou extra is true. Otherwise it centres the map at zoom 19 on
     * the order's lat and lng, adds the taxi markers, the end overlay chosen by isfree, and the
     * popup overlay.
     */
    private void initMapPanel(Cursor cursor) {

        if (!getIntent().getBooleanExtra("xiaozhushou", false)) {
            mapView = (MapView) findViewById(R.id.chat_wait_mapview);
            mapView.regMapViewListener(App.getInstance().getMapManager(), this);
            mapView.getController().setZoom(19.0F);
            mapContainer = (RelativeLayout) findViewById(R.id.chat_map_pannel);
            mapContainer.setVisibility(View.VISIBLE);
            int index = cursor.getColumnIndex("lat");
            latitude = cursor.getDouble(index);
            index = cursor.getColumnIndex("lng");
            longitude = cursor.getDouble(index);

            // GeoPoint takes microdegrees, and the int cast truncates toward zero: 39.9151234 ×
            // 1000000 gives 39915123.
            userPoint = new GeoPoint((int) (latitude * 1000000), (int) (longitude * 1000000));
            mapView.getController().setCenter(userPoint);
            updateTaxiMarkers(false, true);

            index = cursor.getColumnIndex("isfree");
            isFree = cursor.getInt(index);

            createEndOverlay(isFree);

            initPopupOverlay();
        }
    }

    /**
     * Sends off the UI thread and skips the send once the activity is finishing.
     */
    private void sendPicture(final Bitmap bm) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    sendPicMsg(bm, orderUri);
                }
            }
        }).start();

    }

    /**
     * Adds up newmsg_count over this user's orders that have unread messages; the cursor is closed
     * in finally whatever happens in the loop. onStart and the content observer both call it.
     */
    protected synchronized void registerLayoutListener() {
        Cursor orderCursor = getContentResolver().query(OrderDbContract.OrderColumns.CONTENT_URI, RecordActivity.ORDER_COLUMNS, "newmsg_count>0 and user_id=?", new String[]{App.getInstance().getUserInfo().getUserId()}, null);
        int newMsgCount = 0;
        try {
            while (orderCursor.moveToNext()) {
                int status = orderCursor.getInt(orderCursor.getColumnIndex("newmsg_count"));
                newMsgCount = newMsgCount + status;
            }

        } finally {
            if (null != orderCursor) {
                orderCursor.close();
            }
        }

    }

    /**
     * Called by the adapter to switch the list's transcript mode.
     */
    @Override
    public void setTranscriptMode(int transcriptMode) {

        messageList.setTranscriptMode(transcriptMode);

    }

    /**
     * msgId is captured per row, so selectedMsgId names the message whose menu is opening.
     */
    @Override
    public void registerContextMenu(int position, final int msgId, View layoutContainer) {

        layoutContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                selectedMsgId = msgId;
                ChatActivity.this.getMenuInflater().inflate(R.menu.chatlist_context_menu, menu);
            }
        });

    }

    @Override
    public void bindVoiceListener(View itemView, int msgId, String content, String fileUrl, int playLength, int status) {
        voicePlayer.bindListener(itemView, msgId, content, fileUrl, playLength, status);
    }

    @Override
    public void bindClickListener(View locItem, final String url) {
        locItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Every resend button opens the dialog with id MSG_RE_SEND.
     */
    @Override
    public void bindButtonListener(Button reSendBtn, final String negativeRid) {
        reSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatActivity.this.showDialog(MSG_RE_SEND);
            }
        });

    }

    @Override
    public void registerTextContextMenu(TextView contentInput, int lineCount, int maxLine) {

    }

    @Override
    protected void handleDriverLoc(DriverLocResponse locResponse) {
        super.handleDriverLoc(locResponse);
    }

    /**
     * Code 0 writes the chosen evaluation, pageIndex, into the order row keyed by driverPhoneKey
     * and confirms it; 3011 reports the 24-hour limit; any other code shows a failure toast.
     */
    @Override
    protected void onResponseError(ResponseBean errorBean) {
        if (errorBean.getCode() == 0) {

            ContentValues value = new ContentValues();
            value.put("evaluate", Integer.valueOf(pageIndex));

            this.getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, value, "order_id=?", new String[] { driverPhoneKey });
            ToastUtil.show(this, getString(R.string.chatactivity_confirmed) + getString(R.string.chatactivity_not_get_on_car));
        }
        else if (errorBean.getCode() == 3011)
        {
            ToastUtil.show(this, R.string.chatactivity_over_24);
        }
        else
        {
            ToastUtil.show(this, R.string.chatactivity_comment_failed);
        }
    }

    /**
     * A tap stores a type 4 location message built from the passenger's point.
     */
    @Override
    public void bindLocItem(View targetView)
    {
        targetView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoToLocMsg msg = new GoToLocMsg(userPoint.getLatitudeE6(), userPoint.getLongitudeE6(), ChatActivity.this);
                sendRawTxtMsg(msg, orderUri);
            }
        });
    }

    /**
     * RESULT_OK passes the picture result on to be sent; 2 finishes; 3 either moves to order state
     * 2 with skip-pay (pay channel and no price) or finishes; 4 shows back and hides the right
     * button; 5 finishes. Codes 2 and 3 do nothing while retryCount is 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            callHelper.handleResult(requestCode, data, new PhotoHelper.Callback()
            {
                @Override
                public void onPictureResult(Bitmap bitmap)
                {
                    sendPicture(bitmap);
                }
            });
        }
        else if (resultCode == 2)
        {
            if (retryCount != 1)
            {
                finish();
            }
        }
        else if (resultCode == 3)
        {
            if (retryCount != 1)
            {

                if (isAlipayChannel() && !hasPayPrice())
                {
                    // With isSkipTimer true, order state 2 shows the skip-pay button if pay state
                    // is still 0.
                    orderStatus.setOrderState(2);
                    applyStatusAndButtons(orderStatus, true, true);
                }
                else
                {
                    finish();
                }

            }
        }
        else if (resultCode == 4)
        {
            initLocation();
            rightButton.setVisibility(View.GONE);
        }
        else if (resultCode == 5) {
            finish();
        }

    }

    /**
     * Back first closes an open chat panel, except in xiaozhushou mode; otherwise it finishes only
     * when the left tag is 0, so back is ignored while not-on-board is offered.
     */
    @Override
    public void onBackPressed()
    {
        if (chatContentPanel != null && chatContentPanel.getVisibility() == View.VISIBLE && !getIntent().getBooleanExtra("xiaozhushou", false))
        {
            hideChatPanel();
        }
        else
        {
            if ((Integer) leftButton.getTag() == 0)
            {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        if (view == leftButton)
        {
            disableViewTemporarily(view);
            // Left tag 0 finishes and 1 reports not on board; retryCount is set to 0 first so a
            // later result code 2 or 3 is not ignored.
            int tag = (Integer) view.getTag();
            if (tag == 0)
            {
                toggleKeyboard();
                ChatActivity.this.finish();
            }
            else if (tag == 1)
            {
                retryCount = 0;
                markNotOnBoard();
            }
        }
        else if (view == rightButton)
        {
            disableViewTemporarily(view);
            // Right tag 0 reports on board; 1 (skip pay) and 2 finish; any other tag, 3 for
            // evaluate, opens the evaluation popup, whose choice sets pageIndex.
            int tag = (Integer) view.getTag();
            if (tag == 0)
            {
                retryCount = 0;
                markOnBoard();
            }
            else if (tag == 1)
            {
                toggleKeyboard();
                finish();
            }
            else if (tag == 2)
            {
                toggleKeyboard();
                finish();
            }
            else
            {
                toggleKeyboard();
                DiscussPop discussPop = new DiscussPop(ChatActivity.this, rightButton, false);
                discussPop.setOnItemClickListener(new DiscussPop.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(int selectedTag)
                    {
                        // An item that matches none of these leaves pageIndex unchanged.
                        if (selectedTag == R.id.discuss_checkbox_good)
                        {
                            pageIndex = DriverFeelingSelectDialog.GOOD;
                        }
                        else if (selectedTag == R.id.discuss_checkbox_bad)
                        {
                            pageIndex = DriverFeelingSelectDialog.BAD;
                        }
                        else if (selectedTag == R.id.discuss_checkbox_far)
                        {
                            pageIndex = DriverFeelingSelectDialog.FAR;
                        }
                        else if (selectedTag == R.id.discuss_checkbox_good_car)
                        {
                            pageIndex = DriverFeelingSelectDialog.GOODCAR;
                        }

                    }
                });
                discussPop.show();
            }
        }
    }

    /**
     * Shows the right button as the evaluate action with tag 3 and white text, which onClick
     * routes to the evaluation popup.
     */
    private void hideKeyboard()
    {
        rightButton.setText(getString(R.string.chatactivity_comment_modify));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTag(3);
        rightButton.setBackgroundResource(R.drawable.iphone_title_btn_right);
        rightButton.setTextColor(Color.WHITE);
    }

    /**
     * Resend copies the selected message row, marks it status 1, writes it back and pushes it
     * again; if the row is missing nothing is sent. Other items go to the default handler.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.resend)
        {
            Uri uri = ContentUris.withAppendedId(ChatMessageDb.ChatMessageTable.CONTENT_URI, selectedMsgId);
            Cursor cursor = getContentResolver().query(uri, MESSAGE_COLUMNS, null, null, null);
            if (cursor.moveToFirst())
            {

                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                values.put("status", Integer.valueOf(1));
                getContentResolver().update(uri, values, null, null);
                sendPushMessage(values, uri);

            }
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Turns the left button into a back button with tag 0, so both tapping it and pressing back
     * finish the screen.
     */
    private void initLocation()
    {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(getString(R.string.title_back));
        leftButton.setBackgroundResource(R.drawable.iphone_title_btn_back);
        float leftpadding = getResources().getDimension(R.dimen.back_btn_padding_left);
        float rightpPdding = getResources().getDimension(R.dimen.back_btn_padding_right);
        leftButton.setPadding((int) leftpadding, 0, (int) rightpPdding, 0);
        leftButton.setTag(0);
    }

    /**
     * Waits 6000 ms after the map loads before fitting the passenger and the driver into view.
     */
    @Override
    public void onMapLoadFinish()
    {
        super.onMapLoadFinish();

        uiHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                zoomToSpan();
            }
        }, 6000);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws, so this must run once per creation.
        unregisterReceiver(pushReceiver);
        // 清除未读计数
        ContentValues cv = new ContentValues();
        cv.put("newmsg_count", Integer.valueOf(0));
        this.getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, cv, "order_id= ?", new String[] { getOid() });
        // 发送更新未读消息。
        Intent updateUnreadIntent = new Intent();
        updateUnreadIntent.setAction("com.selnoren.taxi.passenger.message");
        this.sendBroadcast(updateUnreadIntent);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Posted so the selection is applied after pending work on the main thread, not during
        // onRestart.
        messageList.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                messageList.setSelection(lastVisiblePosition);
            }
        }, 0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // keepAlive skips this resume's work once and is then cleared.
        if (keepAlive)
        {
            keepAlive = false;
        }
        else
        {
            if (chatType == 1)
            {
                uiHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                    }
                }, 1100);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!getIntent().getBooleanExtra("xiaozhushou", false)) {
            registerLayoutListener();
        }

        // true for notifyForDescendants, so changes under child Uris of the order table also
        // trigger onChange; removed again in onStop.
        getContentResolver().registerContentObserver(OrderDbContract.OrderColumns.CONTENT_URI, true, contentObserver);

        if (!DeviceUtil.hasSdCard()) {
            ToastUtil.show(this, R.string.nosd_tip);
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Remembers the scroll position for onRestart.
        lastVisiblePosition = messageList.getFirstVisiblePosition();
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * 监听 Ordercolumn
     */
    class ChatContentObserver extends ContentObserver
    {
        public ChatContentObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            if (!ChatActivity.this.getIntent().getBooleanExtra("xiaozhushou", false))
            {
                registerLayoutListener();
            }
            registerLayoutListener();

        }
    }

    /**
     * new Handler() binds to the thread building the activity, the main thread, so onChange runs
     * there.
     */
    private ChatContentObserver contentObserver = new ChatContentObserver(new Handler());

    /**
     * Zooms the map so that the passenger and the driver both show, the passenger in the middle.
     */
    private void zoomToSpan()
    {
        // Spans are twice each coordinate gap in microdegrees: a driver 0.01° north of the
        // passenger gives a latitude span of 2 × 10000 = 20000.
        if (mapView != null && userPoint != null && driverPoint != null)
        {
            mapView.getController().zoomToSpan(Math.abs(userPoint.getLatitudeE6() - driverPoint.getLatitudeE6()) * 2,
                    Math.abs(userPoint.getLongitudeE6() - driverPoint.getLongitudeE6()) * 2);
        }
    }

    /**
     * Stores the message as this order's and sends it.
     */
    private void sendRawTxtMsg(GoToLocMsg msg, Uri orderUri)
    {
        saveMessage(msg.values);
    }

    /**
     * A message that shows the driver where the passenger is: a location message (type 4) with
     * the point in degrees.
     */
    static class GoToLocMsg
    {
        /**
         * Filled once in the constructor; callers read it directly.
         */
        final ContentValues values = new ContentValues();

        GoToLocMsg(int latitudeE6, int longitudeE6, Context context)
        {
            values.put("type", 4);
            // Dividing by 1E6 gives degrees as a double: 39915123 becomes 39.915123.
            values.put("lat", latitudeE6 / 1E6);
            values.put("lng", longitudeE6 / 1E6);
            values.put("content", context.getString(R.string.chatactivity_my_location));
            // Uses the device clock, without the server offset used for the 24-hour check.
            values.put("created", System.currentTimeMillis());
        }
    }

}
