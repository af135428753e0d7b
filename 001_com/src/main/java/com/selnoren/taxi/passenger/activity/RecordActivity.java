/*
 * Shows the signed-in user's orders from the order content provider and lets them open, cancel or
 * delete them. initData runs a managed query over the order table, gives the cursor to
 * OrderCursorAdapter, wires click, long-press and menu handlers and marks orders more than a day
 * old as evaluated; each onStart syncs orders, after which OrderSyncCallback requeries the cursor.
 * Tapping an appointment order with no car number asks to cancel it; the request goes through
 * RequestManager and RecordHandler passes the reply to handleCancelResponse, which either deletes
 * the row or, when the reply carries an order, writes its driver details into the stored record.
 * Other taps open the chat screen for the order. Deleting removes the order row and its chat
 * messages locally and asks the server to delete the record as well.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.adapter.OrderCursorAdapter;
import com.selnoren.taxi.passenger.db.ChatMessageDb;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.db.PayContract;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.notification.NotificationHelper;
import com.selnoren.taxi.passenger.response.OrderCancelResponse;
import com.selnoren.taxi.passenger.slidingmenu.CustomVerticalMenu;
import com.selnoren.taxi.passenger.tracker.EventTracker;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

public class RecordActivity extends BaseRightChildActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OrderCursorAdapter.OrderCursorAdapterListener {

    /**
     * Projection for the list query and for the lookup of an order's created time in
     * updateOrderRecord.
     */
    public static final String[] ORDER_COLUMNS = new String[]{
            "_id", "type", "order_type",
            "order_id", "user_id", "target_uid", "name",
            "level", "lbr", "mobile",
            "car_no", "from_loc", "to_loc",
            "lat", "lng", "car_polling",
            "tip", "evaluate", "newmsg_count",
            "created", "updated", "stime",
            "totalaccept", "goodcomment", "prominfo",
            "discuss", "hangUp", "enableCarpool", "city",
            "snd_path", "rel_time", "dest_lat",
            "dest_lng", "country_code", "promotion_id",
            "advid", "advname", "showtip",
            "cartype", "isfree", "queryinterval", "alipay_flag",
            "driver_lat", "driver_lng", "protitle", "proimgurl",
            "prourl", "paytext", "sharebtntitle", "sharewordsina",
            "sharewordtl", "shareiconurl", "shareurl", "shareimgurl",
            "paysuccessword", "pay_price", "snd_url"
    };

    public static final String[] ORDER_COLUMNS_QUALIFIED = new String[]{
            "records._id",
            "records.type",
            "records.order_type",
            "records.order_id",
            "records.user_id",
            "records.target_uid",
            "records.name",
            "records.level",
            "records.lbr",
            "records.mobile",
            "records.car_no",
            "records.from_loc",
            "records.to_loc",
            "records.lat",
            "records.lng",
            "records.car_polling",
            "records.tip",
            "records.evaluate",
            "records.newmsg_count",
            "records.created",
            "records.updated",
            "records.stime",
            "records.totalaccept",
            "records.goodcomment",
            "records.prominfo",
            "records.discuss",
            "records.hangUp",
            "records.enableCarpool",
            "records.city",
            "records.snd_path",
            "records.rel_time",
            "records.dest_lat",
            "records.dest_lng",
            "records.country_code",
            "records.promotion_id",
            "records.advid",
            "records.advname",
            "records.showtip",
            "records.cartype",
            "records.isfree",
            "order_pay.order_id"
    };

    private TextView titleView;
    private ListView orderList;
    OrderCursorAdapter orderAdapter;
    /**
     * Obtained through managedQuery, so its life follows the activity; OrderSyncCallback requeries
     * it after each sync.
     */
    private Cursor orderCursor;

    private LinearLayout emptyView;

    /**
     * Shown for two seconds after a tap so that touches cannot reach the list meanwhile.
     */
    InterceptTouchView interceptView;

    CustomVerticalMenu verticalMenu;
    Button deleteButton, cancelButton;
    /**
     * List position of the last long-pressed row; -1 means none, and the delete button then does
     * nothing.
     */
    int selectedPosition = -1;
    /**
     * Shared by every cancel request; its replies go to handleCancelResponse.
     */
    Handler cancelHandler = new RecordHandler(this);
    /**
     * Set by the dialog listener before the request is sent, because the reply does not say which
     * row it was for.
     */
    int cancelPosition;
    /**
     * True for the two seconds after a tap; further taps are ignored until HideInterceptRunnable
     * clears it.
     */
    boolean itemClickLocked = false;

    private AdapterView.OnItemLongClickListener longClickListener = new OrderLongClickListener(this);

    private void confirmCancel(int position, String oid) {
        // The positive button keeps the order and the negative one cancels it;
        // CancelTaxiDialogListener acts only on the negative.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.chatwaitactivity_confirm_cancel_taxi);
        builder.setTitle(R.string.chatwaitactivity_back);
        CancelTaxiDialogListener listener = new CancelTaxiDialogListener(this, position, oid);
        builder.setPositiveButton(R.string.chatwaitactivity_not_cancel, listener);
        builder.setNegativeButton(R.string.chatwaitactivity_cancel_taxi, listener);
        builder.show();
    }

    private void cancelTaxiOrder(Handler handler, String oid) {
        // The progress dialog is dismissed by RecordHandler on both a reply and a network error.
        showProgressDialog(getString(R.string.chatwaitactivity_canceling_taxi));
        RequestManager requestMgr = RequestManager.getInstance();
        requestMgr.cancelOrder(App.getInstance().getUserSession().getUserId(), oid, handler);
    }

    /**
     * A null order shows nothing; otherwise the message is a fixed string and the order only
     * decides whether the dialog appears.
     */
    private void showGrabDialog(OrderInfo orderInfo) {

        if (orderInfo == null) {
            return;
        }

        String msg = getString(R.string.recordactivity_grap_appointorder);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg);
        builder.setTitle(R.string.publishtoactivity_congratulation);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.publishtoactivity_ok, null);
        builder.create().show();
    }

    /**
     * A null response, as on a network error, and any unlisted code show the retry toast. Codes 0,
     * 3010, 3002 and 3014 delete the row at cancelPosition; code 3003 is handled as the order
     * having been taken, and its result is written into the record. Both handled branches set the
     * poll interval to 1000 * 60 = 60000 ms.
     */
    private void handleCancelResponse(OrderCancelResponse response) {
        if (response == null) {
            ToastUtil.show(this, R.string.chatwaitactivity_retry_cancel_taxi);
        } else {
            if (response.getCode() == 0 || response.getCode() == 3010 || response.getCode() == 3002 || response.getCode() == 3014) {
                deleteOrderAt(cancelPosition);
                cancelPosition = 0;
                App.getInstance().getCoreServiceManager().setPollInterval(1000 * 60);
            } else if (response.getCode() == 3003) {
                OrderInfo info = response.getResult();
                // Tracking needs a non-empty order id, but handleCancelResult runs even without
                // one and shows the retry toast for a null result.
                if (info != null && !TextUtils.isEmpty(info.getOid())) {
                    trackOrderAccepted(response.getResult().getOid());
                }
                handleCancelResult(response.getResult());
                App.getInstance().getCoreServiceManager().setPollInterval(1000 * 60);
            } else {
                ToastUtil.show(this, R.string.chatwaitactivity_retry_cancel_taxi);
            }
        }
    }

    /**
     * Chooses the event name by whether the order DAO reports the order through isSndOrder.
     */
    private void trackOrderAccepted(String oid) {

        if (App.getInstance().getOrderDao().isSndOrder(oid)) {
            Gardevia.onEvent("VoiceOrderAccepted");
        } else {
            Gardevia.onEvent("TextOrderAccepted");
        }

    }

    /**
     * Sets evaluate to 10 on every row, of any user, whose stime is at least 86400000 ms (24
     * hours) in the past and whose evaluate is still 0. With now at 100,000,000 the cutoff is
     * 13,600,000, so a row with stime 13,000,000 is updated.
     */
    private void evaluateOldOrders() {
        ContentValues values = new ContentValues();
        values.put("evaluate", 10);
        getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, values,
                "stime <= ? and evaluate = ?",
                new String[]{String.valueOf(System.currentTimeMillis() - 86400000L), "0"});
    }

    private void handleCancelResult(OrderInfo orderInfo) {
        if (orderInfo != null) {
            updateOrderRecord(orderInfo);
            EventTracker.getInstance().onEvent(5);
            showGrabDialog(orderInfo);
        } else {
            ToastUtil.show(this, R.string.chatwaitactivity_retry_cancel_taxi);
        }
    }

    /**
     * Returns true, consuming the tap, for an appointment (order_type 1) with no car number: a row
     * named PUSH_EXPIRED shows the timeout toast and any other opens the cancel dialog. Returns
     * false so onItemClick opens the chat screen instead.
     */
    private boolean handleUnassignedAppointment(int position) {
        Cursor cursor = (Cursor) orderAdapter.getItem(position);
        if (cursor.getInt(cursor.getColumnIndex("order_type")) == 1
                && TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("car_no")))) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if (!"PUSH_EXPIRED".equals(name)) {
                confirmCancel(position, cursor.getString(cursor.getColumnIndex("order_id")));
            } else {
                ToastUtil.show(this, R.string.recordactivity_appointeorder_timeout);
            }
            return true;
        }
        return false;
    }

    /**
     * Deletion is refused for an appointment with no car number whose stime is still in the
     * future, and for the order the app holds as current.
     */
    private void confirmDeleteAt(int position) {

        Cursor cursor = (Cursor) orderAdapter.getItem(position);
        if (cursor.getInt(cursor.getColumnIndex("order_type")) == 1
                && TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("car_no")))
                && System.currentTimeMillis() < cursor.getLong(cursor.getColumnIndex("stime"))) {
            ToastUtil.show(this, R.string.recordactivity_appointing_delete_deny);
            return;
        }
        if (App.getInstance().getCurrentOrderId().equals(cursor.getString(cursor.getColumnIndex("order_id")))) {
            ToastUtil.show(this, R.string.recordactivity_ordering_delete_deny);
            return;
        } else {
            deleteOrderAt(position);
        }
        // The cursor still reports the count from before the delete, so one is taken off: a count
        // of 1 becomes 0 and the empty view appears.
        if (cursor.getCount() - 1 >= 0) {
            setEmptyVisible(cursor.getCount() - 1);
        }

    }

    /**
     * Reads the record's created time, removes the user's chat messages of type 9 for this order,
     * copies the driver and order fields from orderInfo into the record and stores the pay
     * channel.
     */
    private void updateOrderRecord(OrderInfo orderInfo) {
        Cursor cursor = this.getContentResolver().query(OrderDbContract.OrderColumns.CONTENT_URI, ORDER_COLUMNS, "order_id=?", new String[]{orderInfo.getOid()}, null);
        long created = 0;
        if (cursor != null && cursor.moveToFirst()) {
            created = cursor.getLong(cursor.getColumnIndex("created"));
        }
        // With no matching row, created stays 0 and the share text is used as prominfo.
        cursor.close();

        this.getContentResolver().delete(ChatMessageDb.ChatMessageTable.CONTENT_URI, "order_id=? and user_id=? and type=?", new String[]{orderInfo.getOid(), App.getInstance().getUserSession().getUserId(), String.valueOf(9)});

        ContentValues values = new ContentValues();
        values.put("target_uid", orderInfo.getDid());
        values.put("name", orderInfo.getName());
        values.put("level", orderInfo.getLevel());
        values.put("lbr", orderInfo.getIntegrity());
        values.put("mobile", orderInfo.getMob());
        values.put("car_no", orderInfo.getCarno());
        values.put("tip", orderInfo.getPrice());
        values.put("car_polling", orderInfo.getCarpool());
        values.put("totalaccept", orderInfo.getAcpn());
        values.put("goodcomment", orderInfo.getGoodn());
        values.put("country_code", orderInfo.getCountrycode());
        values.put("advid", orderInfo.getAdvid());
        values.put("advname", orderInfo.getAdvname());
        values.put("showtip", orderInfo.getShowtip());
        values.put("cartype", orderInfo.getCartype());
        values.put("isfree", orderInfo.getIsfree());
        values.put("driver_lat", orderInfo.getLat());
        values.put("driver_lng", orderInfo.getLng());
        values.put("queryinterval", orderInfo.getQueryinterval());

        if (TextUtils.isEmpty(orderInfo.getProinfo())) {
            String prominfo;

            // With a created time the text gives the time since creation, in whole minutes from 60
            // s on and otherwise in seconds: 90 s becomes 90 / 60 = 1 minute, 45 s stays 45
            // seconds.
            if (created == 0) {
                prominfo = getString(R.string.chatwaitactivity_share_experience);
            } else {
                long duration = System.currentTimeMillis() - created;
                duration /= 1000;

                String unit;
                if (duration >= 60) {
                    duration = duration / 60;
                    unit = duration + getString(R.string.basechatactivity_minute);
                } else {
                    unit = duration + getString(R.string.chatwaitactivity_second);
                }

                prominfo = getString(R.string.chatwaitactivity_taxi_spend) + unit + getString(R.string.chatwaitactivity_taxi_spend_info);
            }

            values.put("prominfo", prominfo);
        } else {
            values.put("prominfo", orderInfo.getProinfo());
        }

        // Limited to the signed-in user's row for this order.
        this.getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, values, "user_id=? and order_id=?", new String[]{App.getInstance().getUserSession().getUserId(), orderInfo.getOid()});

        insertPayChannel(orderInfo);
    }

    /**
     * Only a count of exactly zero shows the empty view.
     */
    private void setEmptyVisible(int count) {
        if (count == 0) {

            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A channel of 0 writes nothing; any other value inserts a new pay row on each call.
     */
    private void insertPayChannel(OrderInfo orderInfo) {
        if (orderInfo.getDpchannel() != 0) {
            ContentValues values = new ContentValues();
            values.put("user_id", App.getInstance().getUserSession().getUserId());
            values.put("order_id", orderInfo.getOid());
            values.put("pay_channel", orderInfo.getDpchannel());
            this.getContentResolver().insert(PayContract.CONTENT_URI, values);
        }
    }

    public void setupLeftButton() {
    }

    /**
     * Works on the adapter's cursor row at this list position, so the position must match the list
     * as it is shown. The local order row is removed by its _id and its chat messages by order_id.
     */
    public void deleteOrderAt(int position) {
        //删除订单
        Cursor cursor = (Cursor) orderAdapter.getItem(position);
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.getContentResolver().delete(ContentUris.withAppendedId(OrderDbContract.OrderColumns.CONTENT_URI, id), null, null);
        //删除从属订单的对话消息
        this.getContentResolver().delete(ChatMessageDb.ChatMessageTable.CONTENT_URI, "order_id=?",
                new String[]{
                        cursor.getString(cursor.getColumnIndex("order_id"))
                });
        ToastUtil.show(this, R.string.recordactivity_delete_success);
        // A plain Handler, so the server's reply to the delete request is not acted on here.
        Handler handler = new Handler();
        RequestManager rm = RequestManager.getInstance();
        rm.deleteOrderRecord(App.getInstance().getUserSession().getUserId(), cursor.getString(cursor.getColumnIndex("target_uid")), cursor.getString(cursor.getColumnIndex("order_id")), handler);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.record);
        titleView = (TextView) findViewById(R.id.title);
        orderList = (ListView) findViewById(R.id.listview);
        orderList.setOnItemLongClickListener(longClickListener);
        emptyView = (LinearLayout) findViewById(R.id.ll_norecord);
        titleView.setText(R.string.sliding_menu_item_order_count);

        interceptView = (InterceptTouchView) findViewById(R.id.mInterceptTouchView);

        // Keeps the signed-in user's rows, leaving out rows with an empty target_uid and
        // order_type 0, rows with type 0 and rows named PUSH_EXPIRED, newest created first.
        orderCursor = managedQuery(OrderDbContract.OrderColumns.CONTENT_URI, ORDER_COLUMNS, "user_id=? and ( not (target_uid = '' and order_type = ? ) and (type<> ?) and (name<> ?))", new String[]{App.getInstance().getUserSession().getUserId(), String.valueOf(0), String.valueOf(0), String.valueOf("PUSH_EXPIRED")}, "created desc");
        setEmptyVisible(orderCursor.getCount());
        orderAdapter = new OrderCursorAdapter(this, orderCursor);
        orderAdapter.setListener(this);
        orderList.setAdapter(orderAdapter);
        orderList.setOnItemClickListener(this);
        orderList.setOnCreateContextMenuListener(this);

        verticalMenu = (CustomVerticalMenu) findViewById(R.id.mCustomVerticalMenu);
        deleteButton = (Button) findViewById(R.id.deleteOrder);
        cancelButton = (Button) findViewById(R.id.cancle);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs on each init, after the cursor is set up.
        evaluateOldOrders();
    }

    @Override
    public void onClick(View v) {
        // The cancel button only closes the menu; delete closes it and then deletes the
        // long-pressed row, if any.
        if (cancelButton == v) {
            if (verticalMenu.isOpened()) {
                verticalMenu.hide();
            }
        } else if (deleteButton == v) {
            verticalMenu.hide();
            if (selectedPosition != -1) {
                confirmDeleteAt(selectedPosition);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Applies the future-appointment rule from confirmDeleteAt before deleting, then updates
        // the empty view with the count less one.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.delete: {
                Cursor cursor = (Cursor) orderAdapter.getItem(info.position);
                if (cursor.getInt(cursor.getColumnIndex("order_type")) == 1
                        && TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("car_no")))
                        && System.currentTimeMillis() < cursor.getLong(cursor.getColumnIndex("stime"))) {
                    ToastUtil.show(this, R.string.recordactivity_appointing_delete_deny);
                    return true;
                }
                deleteOrderAt(info.position);
                if (cursor.getCount() - 1 >= 0) {
                    setEmptyVisible(cursor.getCount() - 1);
                }
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener keeps the adapter from calling back into the destroyed activity.
        if (orderAdapter != null) {
            orderAdapter.setListener(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap locks further taps and shows the touch blocker; both are released 2000 ms later by
        // HideInterceptRunnable.
        if (!itemClickLocked) {

            itemClickLocked = true;
            interceptView.setVisibility(View.VISIBLE);

            //避免连续点击
            view.postDelayed(new HideInterceptRunnable(this), 2000);

            if (!handleUnassignedAppointment(position)) {
                // The row id from the adapter becomes the order URI that the chat screen receives.
                Uri odRecord = ContentUris.withAppendedId(OrderDbContract.OrderColumns.CONTENT_URI, id);
                Intent intent = new Intent("com.selnoren.taxi.passenger.action.Chat", odRecord);
                // The extras are read before newmsg_count is reset to 0 below, so the chat screen
                // still gets the unread count.
                intent.putExtra("newMsgCount", orderAdapter.getNewMsgCount(position));
                intent.putExtra("hasDiscussed", orderAdapter.hasDiscussed(position));
                ContentValues values = new ContentValues();
                values.put("newmsg_count", 0);
                this.getContentResolver().update(odRecord, values, null, null);

                startActivity(intent);
                overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_no_anim);
            }
        }

    }

    @Override
    protected void onResume() {
        // Notifications are cleared and the rows are redrawn each time the screen returns to the
        // front.
        NotificationHelper.getInstance(this).clear(true);
        orderAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Syncs on each start; the callback refreshes the list once the sync is done.
        App.getInstance().syncOrders(new Handler(),new OrderSyncCallback(this));
    }

    @Override
    protected void onStop() {
        NotificationHelper.getInstance(this).clear(true);
        super.onStop();
    }


    /**
     * Reply to the cancel request.
     */
    static class RecordHandler extends KDHttpHandler {
        private final RecordActivity activity;

        RecordHandler(RecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResponse(int transID, String content) {
            // Both paths dismiss the progress dialog first; a network error passes null, which
            // shows the retry toast.
            activity.dismissProgressDialog();
            activity.handleCancelResponse(JsonUtil.fromJson(content, OrderCancelResponse.class));
        }

        @Override
        public void onHttpNetworkError(int transID) {
            activity.dismissProgressDialog();
            activity.handleCancelResponse(null);
        }
    }

    /**
     * A long press selects the row and opens the delete menu.
     */
    static class OrderLongClickListener implements AdapterView.OnItemLongClickListener {
        private final RecordActivity activity;

        OrderLongClickListener(RecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            activity.selectedPosition = position;
            activity.verticalMenu.show();
            // Returning true consumes the long press, so the same touch does not also count as a
            // tap.
            return true;
        }
    }

    /**
     * The negative button cancels the order of the row; the positive one keeps it.
     */
    static class CancelTaxiDialogListener implements DialogInterface.OnClickListener {
        private final RecordActivity activity;
        private final int position;
        private final String oid;

        CancelTaxiDialogListener(RecordActivity activity, int position, String oid) {
            this.activity = activity;
            this.position = position;
            this.oid = oid;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Stored before the request so that handleCancelResponse knows which row to
                // delete.
                activity.cancelPosition = position;
                activity.cancelTaxiOrder(activity.cancelHandler, oid);
            }
        }
    }

    /**
     * Lets touches through again and frees the item clicks.
     */
    static class HideInterceptRunnable implements Runnable {
        private final RecordActivity activity;

        HideInterceptRunnable(RecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.interceptView.setVisibility(View.GONE);
            activity.itemClickLocked = false;
        }
    }

    /**
     * Run once the orders are synced: the list shows the stored rows again.
     */
    static class OrderSyncCallback implements Runnable {
        private final RecordActivity activity;

        OrderSyncCallback(RecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Requery reloads the managed cursor from the provider, and the empty view then
            // follows the new count.
            activity.orderCursor.requery();
            activity.orderAdapter.notifyDataSetChanged();
            activity.setEmptyVisible(activity.orderCursor.getCount());
        }
    }
}
