/*
 * Keeps the signed-in user's rows in the order table in step with order events, working through
 * the content resolver with order_id as the main key. The query methods share one reading of the
 * columns: an order with an empty car_no, a future stime and a name other than PUSH_EXPIRED counts
 * as waiting, and a non-empty car_no counts as accepted. On acceptance, updateWaitOrder checks
 * isOrderAccepted, then updateOrderData writes the driver fields and adds a pay account row, then
 * doOrderAcceptLogic notifies the app and tracker. doWhenOrderExpire marks a row PUSH_EXPIRED and
 * broadcasts it. A small accept cache guarded by mLock holds pending accept data until
 * checkUnhandledAcceptOrders takes it out.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.RecordActivity;
import com.selnoren.taxi.passenger.db.SmsContract;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.db.PayContract;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.notification.ChatLauncher;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.tracker.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderUtil {
	private Context context;

	/**
	 * Upper bound on entries in mAcceptCacheMap; addCacheToAcceptMap evicts one entry before
	 * adding a new key once this many are held.
	 */
	private static final int ACCEPT_CAHCE_MAP_SIZE = 3;

	/**
	 * Accept data keyed by order id; read and written only inside synchronized (mLock).
	 */
	private HashMap<String, OrderInfo> mAcceptCacheMap = new HashMap<String, OrderInfo>();
	
	/**
	 * Guards mAcceptCacheMap only; updateWaitOrder locks on the instance instead, so the two locks
	 * are independent.
	 */
	private Object mLock = new Object();

	public OrderUtil(Context context) {
		this.context = context;
	}

	/**
	 * Runs after the row has been rewritten by updateOrderData, so App.onOrderAccepted sees the
	 * stored driver data.
	 */
	private void doOrderAcceptLogic(OrderInfo orderInfo) {
		App.getInstance().onOrderAccepted(context, orderInfo);
		EventTracker.getInstance().track(5);
	}

	/**
	 * Adds a pay account row (user, order, channel) only when the accepted order carries a
	 * non-zero pay channel; a zero channel writes nothing.
	 */
	private void checkAndAddPayAccount(OrderInfo accepted_order) {
		if (accepted_order.getDpchannel() != 0) {
			ContentValues cv = new ContentValues();
			cv.put("user_id", App.getInstance().getUserInfo().getUserId());
			cv.put("order_id", accepted_order.getOid());
			cv.put("pay_channel", accepted_order.getDpchannel());

			context.getContentResolver().insert(PayContract.PayAccountColumns.CONTENT_URI, cv);
		}
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Returns an open cursor over rows with this order_id; the caller must close it.
	 */
	private Cursor getCursorByOid(String orderId) {
		return context.getContentResolver().query(OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS, "order_id=?",
				new String[] { orderId }, null);
	}
	
	// 跳转聊天界面
	private void gotoChat(Context context, String oid) {
		// Resolves the order's row _id into a content Uri for the chat screen; when no row
		// matches, openChat receives a null Uri.
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"order_id=?",
				new String[] { oid }, null);
		Uri oidUri = null;
		if (orderCursor != null && orderCursor.moveToFirst()) {
			int oidIndex = orderCursor
					.getInt(orderCursor.getColumnIndex("_id"));
			oidUri = ContentUris.withAppendedId(OrderDbContract.OrderColumns.CONTENT_URI, oidIndex);
		}
		ChatLauncher.getInstance().openChat(context, oidUri);
	}
	
	/**
	 * True when at least one row has this order_id, whatever the user or state.
	 */
	private boolean isOrderExist(String orderid) {
		Cursor cursor = getCursorByOid(orderid);
		try {
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads the row's created time, clears this order's SMS rows of type 9 for the user, writes
	 * the driver and car fields from the accept data, then registers a pay account.
	 */
	private void updateOrderData(OrderInfo accepted_order) {
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"order_id=?",
				new String[] { accepted_order.getOid() }, null);
		// Stays 0 when no row exists, which selects the fixed share text for prominfo instead of
		// an elapsed-time message.
		long startTimeMillis = 0;
		if (orderCursor != null && orderCursor.moveToFirst()) {
			startTimeMillis = orderCursor.getLong(orderCursor
					.getColumnIndex("created"));
		}
		orderCursor.close();

		context.getContentResolver().delete(
				SmsContract.CONTENT_URI,
				"order_id=? and user_id=? and type=?",
				new String[] { accepted_order.getOid(), App.getInstance().getUserInfo().getUserId(),
						String.valueOf(9) });

		ContentValues values = new ContentValues();
		values.put("target_uid", accepted_order.getDid());
		values.put("name", accepted_order.getName());
		values.put("level", accepted_order.getLevel());
		values.put("lbr", accepted_order.getIntegrity());
		values.put("mobile", accepted_order.getMob());
		values.put("car_no", accepted_order.getCarno());
		values.put("tip", accepted_order.getPrice());
		values.put("car_polling", accepted_order.getCarpool());
		values.put("totalaccept", accepted_order.getAcpn());
		values.put("goodcomment", accepted_order.getGoodn());
		values.put("country_code", accepted_order.getCountrycode());
		values.put("advid", accepted_order.getAdvid());
		values.put("advname", accepted_order.getAdvname());
		values.put("showtip", accepted_order.getShowtip());
		values.put("cartype", accepted_order.getCartype());
		values.put("isfree", accepted_order.getIsfree());
		values.put("driver_lat", accepted_order.getLat());
		values.put("driver_lng", accepted_order.getLng());
		values.put("queryinterval", accepted_order.getQueryinterval());
		// A non-empty proinfo from the accept data is stored as is; otherwise a message is built
		// from the time since the order was created.
		if (TextUtils.isEmpty(accepted_order.getProinfo())) {
			String proInfo = "";
			if (startTimeMillis == 0) {
				proInfo = App.getInstance().getString(R.string.chatwaitactivity_share_experience);
			} else {
				long nowTimeMillis = System.currentTimeMillis();
				// Whole seconds since creation; for example 150 s is at least 60, so it shows as 2
				// plus the minute string, while 45 s shows as 45 plus the second string, and
				// seconds below a minute are dropped.
				long spendTimes = (nowTimeMillis - startTimeMillis) / 1000;
				String spendTimeStr = "";
				if (spendTimes >= 60) {
					long minute = spendTimes / 60;
					spendTimeStr = minute + App.getInstance().getString(R.string.basechatactivity_minute);
				} else {
					spendTimeStr = spendTimes + App.getInstance().getString(R.string.chatwaitactivity_second);
				}
				proInfo = App.getInstance().getString(R.string.chatwaitactivity_taxi_spend) + spendTimeStr
						+ App.getInstance().getString(R.string.chatwaitactivity_taxi_spend_info);
			}
			values.put("prominfo", proInfo);
		} else {
			values.put("prominfo", accepted_order.getProinfo());
		}
		// The update matches on both user_id and order_id, so a row for this order stored under
		// another user is left unchanged.
		context.getContentResolver().update(
				OrderDbContract.OrderColumns.CONTENT_URI,
				values,
				"user_id=? and order_id=?",
				new String[] { App.getInstance().getUserInfo().getUserId(), accepted_order.getOid() });

		// Runs after the order row is updated, so the pay account row is added only once the
		// driver data is stored.
		checkAndAddPayAccount(accepted_order);

	}

	/**
	 * True when the user has an order of order_type 1 with empty car_no, a future stime, not
	 * PUSH_EXPIRED and hangUp set to 1.
	 */
	public boolean existHangupOrder() {
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"car_no is '' and order_type = ? and stime > ? and name <> ? and hangUp = ? and user_id = ?",
				new String[] { String.valueOf(1), 
						String.valueOf(System.currentTimeMillis()), "PUSH_EXPIRED", 
						String.valueOf(1), App.getInstance().getUserInfo().getUserId()}, null);
		boolean exist = orderCursor != null && orderCursor.moveToFirst();
		closeCursor(orderCursor);
		return exist;
	}
	
	/**
	 * Unlike existHangupOrder, this query requires a non-empty target_uid and ignores hangUp and
	 * car_no; it returns only the order id of the first match, or null.
	 */
	public OrderInfo getHangupOrder() {
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"user_id= ? and order_type = ? and target_uid <> '' and stime > ? and name <> ?",
				new String[] { App.getInstance().getUserInfo().getUserId(), String.valueOf(1), String.valueOf(System.currentTimeMillis()), "PUSH_EXPIRED" }
				, null);
	
		OrderInfo orderInfo = null;
		if (orderCursor != null && orderCursor.moveToFirst()) {
			orderInfo = new OrderInfo();
			orderInfo.setOid(orderCursor.getString(orderCursor.getColumnIndex("order_id")));
			
		}
		closeCursor(orderCursor);
		return orderInfo;
	}
	
	/**
	 * Filters in Java over all of the user's rows and returns the first order_type 1 row with an
	 * empty target_uid, a future stime and a name other than PUSH_EXPIRED, holding only its order
	 * id; null when none match.
	 */
	public OrderInfo getLocalReserveOrder(){
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"user_id=?",
				new String[] { App.getInstance().getUserInfo().getUserId() }, null);
	
		while (orderCursor != null && orderCursor.moveToNext()) {
			if(orderCursor.getInt(orderCursor
					.getColumnIndex("order_type")) == 1
					&& TextUtils.isEmpty(orderCursor.getString(orderCursor.getColumnIndex("target_uid")))
					&& orderCursor.getLong(orderCursor.getColumnIndex("stime")) > System.currentTimeMillis()
					&& !"PUSH_EXPIRED".equals(orderCursor.getString(orderCursor.getColumnIndex("name")))){
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setOid(orderCursor.getString(orderCursor.getColumnIndex("order_id")));
				orderCursor.close();
				return orderInfo;
			}
		}
		closeCursor(orderCursor);
		return null;
	}
	
	/**
	 * Replaces the stored value for a known order id without changing the size; a new id is added
	 * after making room when the map is full.
	 */
	public void addCacheToAcceptMap(OrderInfo orderInfo) {
		synchronized (mLock) {
			if (mAcceptCacheMap.containsKey(orderInfo.getOid())) {
				mAcceptCacheMap.remove(orderInfo.getOid());
				mAcceptCacheMap.put(orderInfo.getOid(), orderInfo);
			} else {
				// With three ids held, adding a fourth removes whichever key the HashMap iterator
				// yields first, not the oldest, so the size stays at three.
				if (mAcceptCacheMap.size() >= ACCEPT_CAHCE_MAP_SIZE) {
					for (String key : mAcceptCacheMap.keySet()) {
						mAcceptCacheMap.remove(key);
						break;
					}
				}
				mAcceptCacheMap.put(orderInfo.getOid(), orderInfo);
			}
		}
	}
	
	/**
	 * Removes and returns the cached accept data for this id, so a second call with the same id
	 * returns null; an empty id returns null without locking.
	 */
	public OrderInfo checkUnhandledAcceptOrders(String oid) {
		OrderInfo orderInfo = null; 
		if (!TextUtils.isEmpty(oid)) {
			synchronized (mLock) {
				if (mAcceptCacheMap.containsKey(oid)) {
					orderInfo = mAcceptCacheMap.remove(oid);
				}
			}
		}
		return orderInfo;
	}
	
	/**
	 * Acts only when the order is neither accepted nor already expired: it sets the poll interval,
	 * cancels the notification, marks the row PUSH_EXPIRED and broadcasts.
	 */
	public void doWhenOrderExpire(OrderInfo orderInfo) {
		if (!isOrderAccepted(orderInfo.getOid())) {
			if (!isOrderExpired(orderInfo.getOid())) {//如果没有过期
				App.getInstance().getCoreServiceManager().setPollInterval(60000);
				Notifier.getInstance(context).cancelNotification();
				ContentValues values = new ContentValues();
				values.put("name", "PUSH_EXPIRED");
				context.getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI,
						values,
						"user_id=? and order_id=?",
						new String[] { App.getInstance().getUserInfo().getUserId(), orderInfo.getOid() });
				// The broadcast action is the same PUSH_EXPIRED string just written to the name
				// column.
				context.sendBroadcast(new Intent("PUSH_EXPIRED"));
			} 
		
		}
	}
	
	/**
	 * Returns true when the query cursor is null, false when no row matches, and otherwise checks
	 * the first matching row.
	 */
	public boolean isOrderExpired(String oid) {
		Cursor cursor = getCursorByOid(oid);
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		}
		
		// 实时单的name为PUSH_EXPIRED或stime已过时视为过期
		boolean isExpired = false;
		try {
			if (cursor.moveToFirst()) {
				String orderState = cursor.getString(cursor.getColumnIndex("name"));
				long stime = cursor.getLong(cursor.getColumnIndex("stime"));
				Integer orderType = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("order_type")));
				// Only order_type 0 rows can count as expired, when marked PUSH_EXPIRED or when
				// stime is already past; rows of any other type always return false.
				if (orderType == 0 && ("PUSH_EXPIRED".equals(orderState) || stime <  System.currentTimeMillis())) {
					isExpired = true;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return isExpired;
	}
	
	/**
	 * An order counts as accepted once any row with its id has a non-empty car_no; an empty id or
	 * a null cursor yields false.
	 */
	public boolean isOrderAccepted(String oid) {
		boolean isAccepted = false;
		if (!TextUtils.isEmpty(oid)) {
			Cursor cursor = context.getContentResolver().query(
					OrderDbContract.OrderColumns.CONTENT_URI,
					RecordActivity.ORDER_COLUMNS,
					"order_id=? and not car_no = ?",
					new String[] { oid, "" }, null);
			if (cursor != null) {
				isAccepted = cursor.getCount() > 0;
				cursor.close();
			}
		}
		
		return isAccepted;
	}
	
	/**
	 * True when a row with this order id has an empty to_loc; false when no such row exists or the
	 * cursor is null.
	 */
	public boolean isSndOrder(String orderid) {
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"order_id is ? and to_loc is ''",
				new String[] { orderid }, null);
		boolean flag = true;
		if (orderCursor == null || !orderCursor.moveToFirst()) {
			flag = false;
		}
		closeCursor(orderCursor);
		return flag;
	}
	
	/**
	 * Builds a content Uri from the first matching row's _id, or returns null when no row matches.
	 */
	public Uri getUriByOid(String oid) {
		Cursor cursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"order_id is ?",
				new String[] { oid }, null);
		
		if (cursor != null 
				&& cursor.moveToFirst()) {
			int index = cursor.getInt(cursor.getColumnIndex("_id"));
			closeCursor(cursor);
			return ContentUris.withAppendedId(OrderDbContract.OrderColumns.CONTENT_URI, index);
		}
		closeCursor(cursor);
		return null;
	}
	
	/**
	 * Same waiting filter as existHangupOrder without the hangUp test, excluding the order id
	 * assist, and returns the first match's Uri or null.
	 */
	public Uri getWaitingReserveOrder() {
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"car_no is '' and order_type = ? and stime > ? and name <> ? and user_id = ? and order_id <> 'assist'",
				new String[] { String.valueOf(1), 
						String.valueOf(System.currentTimeMillis()), "PUSH_EXPIRED",
						App.getInstance().getUserInfo().getUserId()}, null);
		
		if (orderCursor != null && orderCursor.moveToFirst()) {
			int index = orderCursor.getInt(orderCursor.getColumnIndex("_id"));
			closeCursor(orderCursor);
			return ContentUris.withAppendedId(OrderDbContract.OrderColumns.CONTENT_URI, index);
		}
		closeCursor(orderCursor);
		return null;
	}
	
	public int getOrderType(String orderId) {
		// Stays -1 when no row has this order id.
		int orderType = -1;
		if (isOrderExist(orderId)) {
			Cursor cursor = getCursorByOid(orderId);
			if (cursor != null && cursor.moveToFirst()) {
				orderType = cursor.getInt(cursor.getColumnIndex("order_type"));
			}
			cursor.close();
		}

		return orderType;
	}
	
	/**
	 * 获取所有的等待中的订单
	 * 
	 * @return
	 */
	public List<Uri> getWaitingOrder() {
		// Waiting filter of any order_type, excluding the assist order id; each match becomes a
		// content Uri built from its _id.
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"car_no is '' and stime > ? and name <> ? and user_id = ? and order_id <> 'assist'",
				new String[] {
						String.valueOf(System.currentTimeMillis()), "PUSH_EXPIRED",
						App.getInstance().getUserInfo().getUserId() }, null);

		if (orderCursor != null) {
			List<Uri> waitingOrderList = new ArrayList<Uri>();
			while (orderCursor.moveToNext()) {
				int index = orderCursor
						.getInt(orderCursor.getColumnIndex("_id"));
				waitingOrderList.add(ContentUris.withAppendedId(
						OrderDbContract.OrderColumns.CONTENT_URI, index));
			}
			orderCursor.close();
			return waitingOrderList;
		}
		// A null cursor yields null, while a query with no matches yields an empty list, so
		// callers must handle both.
		return null;
	}
	
	/**
	 * Same filter as getWaitingReserveOrder but for order_type 0.
	 */
	public Uri getWaitingNormalOrder() {
		Cursor orderCursor = context.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI,
				RecordActivity.ORDER_COLUMNS,
				"car_no is '' and order_type = ? and stime > ? and name <> ? and user_id = ? and order_id <> 'assist'",
				new String[] { String.valueOf(0), 
						String.valueOf(System.currentTimeMillis()), "PUSH_EXPIRED",
						App.getInstance().getUserInfo().getUserId()}, null);
		
		if (orderCursor != null && orderCursor.moveToFirst()) {
			int index = orderCursor.getInt(orderCursor.getColumnIndex("_id"));
			closeCursor(orderCursor);
			return ContentUris.withAppendedId(OrderDbContract.OrderColumns.CONTENT_URI, index);
		}
		closeCursor(orderCursor);
		return null;
	}
	
	/**
	 * 处理订单被抢到
	 * 
	 * @param orderInfo
	 */
	public synchronized void updateWaitOrder(OrderInfo orderInfo) {
		// Skips orders already holding a car_no; because the method is synchronized on the
		// instance, a second call for the same order on this instance finds it accepted once the
		// first has written a non-empty car_no.
		if (!isOrderAccepted(orderInfo.getOid())) {

			updateOrderData(orderInfo);

			doOrderAcceptLogic(orderInfo);
		}
	}
}
