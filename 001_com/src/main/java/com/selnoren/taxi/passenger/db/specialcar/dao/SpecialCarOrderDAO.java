/*
 * Stores and reads a passenger's special-car orders in a local table. SpecialCarOrder and
 * HistoryOrderBean objects are turned into ContentValues rows and back, and every database access
 * goes through the inherited insert, update, delete, bulkInsert and query calls. Full orders are
 * written through toContentValues, which first fills null fields with defaults on the caller's own
 * object and then runs the shared column mapping in historyOrderValues. Server pushes such as fee,
 * start, finish and driver info update only their own columns of the row matched by oid. Reads
 * rebuild objects with toHistoryOrder or toSpecialCarOrder. Several queries are scoped to the
 * session's passenger id, while the lookups by oid are not.
 */
package com.selnoren.taxi.passenger.db.specialcar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.KuaidiPassengerDAO;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.lordedor.dfcar.web.bean.request.kd.notify.ClientOrderInfo;
import com.lordedor.dfcar.web.bean.request.kd.notify.DeductionsDoneResponse;
import com.mivalio.bridge.http.specialcar.response.ServiceDoneResponse;
import com.mivalio.bridge.http.specialcar.response.StartServiceResponse;
import com.lordedor.dfcar.web.bean.response.kd.OrderFeeResponse;
import com.mivalio.bridge.http.specialcar.response.SendOrderResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements ISpecialCarOrderAdapter on top of KuaidiPassengerDAO; many methods are a single query
 * or a single write keyed by the oid column.
 */
public class SpecialCarOrderDAO extends KuaidiPassengerDAO implements ISpecialCarOrderAdapter {


	/**
	 * Keeps only the application context, so holding this DAO does not keep an Activity alive when
	 * a screen passes its own context in.
	 */
	public SpecialCarOrderDAO(Context context) {
		super(context.getApplicationContext());
	}

	@Override
	public Uri insertOrder(SpecialCarOrder order) {
		// Goes through toContentValues, which rewrites null fields of the passed order to "", 0,
		// false or -1, so the caller sees those defaults on its own object afterwards;
		// send_drivers is written on this path but not by the history-order paths.
		return super.insert(toContentValues(order));
	}

	@Override
	public void clearOrders(String oid) {
		// Removes the row for this oid only when it also belongs to the passenger id currently in
		// the user session; a row with the same oid saved under another pid stays.
		super.delete(
				"oid=? and pid=?",
				new String[] { oid, App.getInstance().getUserSession().getPassengerId() });
	}

	@Override
	public void clearAll() {
		// Deletes every row stored under the session's passenger id and leaves other passengers'
		// rows in place.
		super.delete(
				"pid=?",
				new String[] { App.getInstance().getUserSession().getPassengerId() });
	}

	@Override
	public SpecialCarOrder getCurrentOrder() {
		SpecialCarOrder specialCarOrder = null;
		PLog.debug("com_selnoren_taxi", "getWaitingTimelyOrderWhenSplash is called");
		// Only rows of the session passenger whose order_status is 1 are fetched, and no sort
		// order is passed, so which matching order counts as first depends on the row order the
		// query returns.
		Cursor cursor = super.query(null, "pid = ? and order_status = ? ", new String[] { App.getInstance().getUserSession().getPassengerId(), "1" }, null);
		if (cursor != null) {
			PLog.debug("com_selnoren_taxi", "getWaitingTimelyOrderWhenSplash  cursor is called");
			while (cursor.moveToNext()) {
				String timelyUseTime = cursor.getString(cursor.getColumnIndex("car_use_time"));
				// The parsed value is compared with System.currentTimeMillis, so it is treated as
				// epoch milliseconds; for example a row whose use time is one hour ahead of now is
				// returned, while a row ten minutes in the past is skipped and the loop moves on.
				long timelyUseTimeLong = TimeUtils.parseToLong(timelyUseTime);
				PLog.debug("com_selnoren_taxi", "getWaitingTimelyOrderWhenSplash===" + timelyUseTime + "-===" + timelyUseTimeLong + "");

				// first order whose use time is still in the future
				if (timelyUseTimeLong > System.currentTimeMillis()) {
					specialCarOrder = toSpecialCarOrder(cursor);
					break;
				}

			}
			// The cursor is closed whether or not a match was found; the method returns null when
			// no row qualifies or the query yields no cursor.
			closeCursor(cursor);
			return specialCarOrder;
		} else {
			return specialCarOrder;
		}
	}

	@Override
	public long findLastUpdateTime() {
		long lastUpdateTime = 0;
		// The dname filter drops rows whose driver name is the empty string, which is what
		// normalization stores for a null name, and also rows where dname is SQL NULL, because not
		// (NULL = '') is not true. Rows are sorted by car_use_time descending, so the first row
		// carries the latest use time as the column compares.
		Cursor cursor = super.query(null, "pid= ? and ( not (dname = ''  ))", new String[] { App.getInstance().getUserSession().getPassengerId() }, "car_use_time desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String orderStime=cursor.getString(cursor.getColumnIndex("car_use_time"));
				// Only the first row is parsed; with no qualifying row lastUpdateTime stays 0, and
				// getLatestOrderTime passes that 0 on.
				lastUpdateTime=TimeUtils.parseToLong(orderStime);
				PLog.debug("morning", "商务车最新订单 stime 为 orderStime is ===" + TimeUtils.formatServerTime(lastUpdateTime));
			}
			cursor.close();
		}
		return lastUpdateTime;
	}

	@Override
	public int insertHistoryOrders(List<HistoryOrderBean> orders) {
		// A null list returns 0 without touching the database; otherwise the count reported by
		// bulkInsert is returned, not the list size.
		int count = 0;
		if (orders != null) {
			count = orders.size();
			ContentValues[] values = new ContentValues[count];
			for (int i = 0; i < count; ++i) {
				// Each bean goes through historyOrderValues, so every row gets the session pid and
				// the bean itself is normalized in place; send_drivers is not set on this path.
				values[i] = historyOrderValues(orders.get(i));
			}
			return super.bulkInsert(values);
		}
		return count;
	}

	@Override
	public int insertHistoryOrdersFor(List<HistoryOrderBean> orders, String partgerId) {
		int count = 0;
		for (HistoryOrderBean order : orders) {
			ContentValues values = historyOrderValuesFor(order, partgerId);
			// hasOrder matches on oid alone, so an existing row with that oid under another pid is
			// updated and its pid rewritten to partgerId instead of being duplicated. count grows
			// once per order whether the write changed a row or not; for example three orders, one
			// already stored, give 3.
			if (hasOrder(order.getOid())) {
				count++;
				super.update(values, "oid=?", new String[] { order.getOid() });
			} else {
				super.insert(values);
				count++;
			}
		}
		return count;
	}

	@Override
	public int insertHistoryOrder(HistoryOrderBean order) {
		int count = 0;
		if (order != null) {
			ContentValues values = historyOrderValues(order);
			// Only updates an order already stored under the same oid; an unknown oid or a null
			// order is never inserted and yields 0, otherwise the update's row count is returned.
			if (hasOrder(order.getOid())) {
				count = super.update(values, "oid=?", new String[] { order.getOid() });
			}
		}
		return count;
	}

	@Override
	public int saveClientOrderInfo(String oid, ClientOrderInfo clientInfo) {
		// clientOrderValues includes only non-empty or positive fields, so the update writes just
		// the driver and car details the push carried and keeps the rest of the row.
		return super.update(clientOrderValues(clientInfo), "oid=?", new String[] { oid });
	}

	@Override
	public int saveOrderFee(String oid, OrderFeeResponse fee) {
		// Unlike saveClientOrderInfo, all five fee columns are written unconditionally for the
		// oid.
		return super.update(orderFeeValues(fee), "oid=?", new String[] { oid });
	}

	@Override
	public int updateOrder(SpecialCarOrder order) {
		// Rewrites every mapped column of the row with this oid, after the same in-place
		// normalization as insertOrder; returns the rows changed, 0 when no row has that oid.
		return super.update(toContentValues(order), "oid=?", new String[] { order.getOid() });
	}

	@Override
	public int deleteOrder(SpecialCarOrder order) {
		// Deletes by oid alone, without the pid check that clearOrders applies.
		return super.delete("oid=?", new String[] { order.getOid() });
	}

	@Override
	public int saveStartService(StartServiceResponse start) {
		// Only inservice_time changes; the rest of the row is kept.
		return super.update(startServiceValues(start), "oid=?", new String[] { start.getOid() });
	}

	@Override
	public int saveServiceDone(ServiceDoneResponse finish) {
		// Writes order_finish_time and total_distance; order_finish_time is not read back by
		// either cursor mapper in this class.
		return super.update(serviceDoneValues(finish), "oid=?", new String[] { finish.getOid() });
	}

	@Override
	public int saveDeductionsDone(DeductionsDoneResponse doneBean) {
		// The where clause expands to oid =? AND order_status NOT IN ( 3,2) , so a row whose
		// status is already 3 or 2 keeps its status and fees and the call returns 0; a row with
		// any other status gets the new fees and status 8.
		return super.update(deductionsDoneValues(doneBean), "oid" + " =? AND " + "order_status" + " NOT IN ( " + 3 + "," + 2 + ") ", new String[] { doneBean.getOid() });
	}

	/**
	 * Public and static, so the same column set of both fees plus status 8 can be built without a
	 * DAO instance.
	 */
	public static ContentValues deductionsDoneValues(DeductionsDoneResponse doneBean) {
		ContentValues values = new ContentValues();
		values.put("total_fee", doneBean.getOfee());
		values.put("fee_payed", doneBean.getPfee());
		values.put("order_status", 8);
		return values;
	}

	@Override
	public int updateOrderStatus(String oid, int orderStatus) {
		ContentValues values = new ContentValues();
		values.put("order_status", orderStatus);
		return super.update(values, "oid=?", new String[] { oid });
	}

	@Override
	public int updateOrderState(String oid, int state) {
		// The state argument is stored in the expire_time column, the same column updateTimeout
		// writes and both cursor mappers read back as the order's timeout.
		ContentValues values = new ContentValues();
		values.put("expire_time", state);
		return super.update(values, "oid=?", new String[] { oid });
	}

	@Override
	public LinkedList<HistoryOrderBean> queryHistoryOrders(String passengerId) {
		// Returns null when the query yields no cursor and an empty list when the passenger has no
		// rows, so callers must handle both.
		LinkedList<HistoryOrderBean> orders = null;
		// No dname filter and no sort here, unlike the no-argument overload.
		Cursor cursor = super.query(null, "pid=?", new String[] { passengerId }, null);
		if (cursor != null) {
			orders = new LinkedList<HistoryOrderBean>();
			while (cursor.moveToNext()) {
				orders.add(toHistoryOrder(cursor));
			}
			closeCursor(cursor);
		}
		return orders;
	}

	@Override
	public HistoryOrderBean getHistoryOrder(String oid) {
		HistoryOrderBean order = null;
		// Looked up by oid alone, not scoped to the session passenger; the first matching row wins
		// and null means none matched.
		Cursor cursor = super.query(null, "oid=?", new String[] { oid }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				order = toHistoryOrder(cursor);
			}
			closeCursor(cursor);
		}
		return order;
	}


	@Override
	public ArrayList<HistoryOrderBean> queryHistoryOrders(){
		// Returns at most the five newest rows by send_order_time for the session passenger that
		// have a non-empty driver name; the limit is carried inside the sort string.
		Cursor cursor = super.query(null, "pid= ? and ( not (dname = ''  ))", new String[] { App.getInstance().getUserSession().getPassengerId() }, "send_order_time desc limit 5");
		// The list is created before the cursor check, so this overload returns an empty list,
		// never null.
		ArrayList<HistoryOrderBean> orders = new ArrayList<HistoryOrderBean>();
		if(cursor != null){
			while(cursor.moveToNext()){
				orders.add(toHistoryOrder(cursor));
			}
			closeCursor(cursor);
		}
		return orders;
	}

	/** The same as getOrder, under the name some older screens use. */
	public SpecialCarOrder queryOrder(String oid) {
		return getOrder(oid);
	}

	@Override
	public SpecialCarOrder getOrder(String oid) {
		SpecialCarOrder order = null;
		// Same oid-only lookup as getHistoryOrder, but mapped with toSpecialCarOrder, which also
		// fills actual fee, passenger id, order transfer and city id.
		Cursor cursor = super.query(null, "oid=?", new String[] { oid }, null);

		if (null != cursor) {
			if (cursor.moveToFirst()) {
				order = toSpecialCarOrder(cursor);
			}
			closeCursor(cursor);
		}
		return order;
	}

	@Override
	public boolean hasOrder(String oid) {
		boolean has = false;
		// Projects only the oid column because only existence matters; moveToFirst is true when at
		// least one row matched.
		Cursor cursor = super.query(new String[] { "oid" }, "oid=?", new String[] { oid }, null);
		if (null != cursor) {
			has = cursor.moveToFirst();
			closeCursor(cursor);
		}
		return has;
	}

	@Override
	public int deleteOrderById(String oid) {
		// Returns the _id of the first row with this oid, or -1 when none matches or no cursor
		// comes back; no row is removed.
		int result = -1;
		Cursor cursor = super.query(new String[] { "_id" }, "oid=?", new String[] { oid }, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			closeCursor(cursor);
		}
		return result;
	}

	private static HistoryOrderBean toHistoryOrder(Cursor cursor) {
		// Builds a SpecialCarOrder but hands it out as a HistoryOrderBean; actual_fee, pid,
		// order_transfer and city_id are not read by this mapper.
		SpecialCarOrder order = new SpecialCarOrder();
		order.setOid(cursor.getString(cursor.getColumnIndex("oid")));
		// The int columns are narrowed with a byte cast, so a stored 200 would come back as -56;
		// values from -128 to 127 round-trip unchanged.
		order.setOrderStatus((byte) cursor.getInt(cursor.getColumnIndex("order_status")));
		order.setOrderType((byte) cursor.getInt(cursor.getColumnIndex("order_type")));
		order.setOrderTime(cursor.getString(cursor.getColumnIndex("car_use_time")));
		order.setPublishTime(cursor.getString(cursor.getColumnIndex("send_order_time")));
		order.setAcceptTime(cursor.getString(cursor.getColumnIndex("rab_time")));
		order.setServiceTime(cursor.getString(cursor.getColumnIndex("inservice_time")));
		order.setCurTime(cursor.getString(cursor.getColumnIndex("cur_time")));
		// change_driver is stored as 1 or 0 by historyOrderValues, and only 1 reads back as true.
		order.setChangeDriver(cursor.getInt(cursor.getColumnIndex("change_driver")) == 1);
		order.setTimeout(cursor.getInt(cursor.getColumnIndex("expire_time")));
		order.setCuponId(cursor.getString(cursor.getColumnIndex("vouche_id")));
		order.setCuponVal(cursor.getDouble(cursor.getColumnIndex("vouche_value")));
		order.setProductId(cursor.getLong(cursor.getColumnIndex("carpro_id")));
		order.setProductDesc(cursor.getString(cursor.getColumnIndex("carpro_desc")));
		order.setCarNo(cursor.getString(cursor.getColumnIndex("car_no")));
		order.setCarDesc(cursor.getString(cursor.getColumnIndex("car_type")));
		order.setPayFinishTime(cursor.getString(cursor.getColumnIndex("pay_finish_time")));
		order.setTotalFee(cursor.getDouble(cursor.getColumnIndex("total_fee")));
		order.setPaiedFee(cursor.getDouble(cursor.getColumnIndex("fee_payed")));
		order.setDistance(cursor.getDouble(cursor.getColumnIndex("total_distance")));
		order.setTimeSpan(cursor.getDouble(cursor.getColumnIndex("total_time")));
		order.setComment((byte) cursor.getInt(cursor.getColumnIndex("comment")));
		order.setCommentDesc(cursor.getString(cursor.getColumnIndex("comment_desc")));
		order.setPname(cursor.getString(cursor.getColumnIndex("user_name")));
		order.setPmob(cursor.getString(cursor.getColumnIndex("user_mob")));
		order.setDname(cursor.getString(cursor.getColumnIndex("dname")));
		order.setDmob(cursor.getString(cursor.getColumnIndex("dmob")));
		order.setDcode(cursor.getString(cursor.getColumnIndex("dcode")));
		order.setDstard(cursor.getDouble(cursor.getColumnIndex("dlevel")));
		order.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
		order.setDphoto(cursor.getString(cursor.getColumnIndex("davatar")));

		// The flat outset/fromlat/fromlng and destination/tolat/tolng columns are regrouped into
		// two AddressBean objects.
		AddressBean startLoc = new AddressBean();
		startLoc.setAddr(cursor.getString(cursor.getColumnIndex("outset")));
		startLoc.setLat(cursor.getDouble(cursor.getColumnIndex("fromlat")));
		startLoc.setLng(cursor.getDouble(cursor.getColumnIndex("fromlng")));
		order.setStartLoc(startLoc);

		AddressBean endLoc = new AddressBean();
		endLoc.setAddr(cursor.getString(cursor.getColumnIndex("destination")));
		endLoc.setLat(cursor.getDouble(cursor.getColumnIndex("tolat")));
		endLoc.setLng(cursor.getDouble(cursor.getColumnIndex("tolng")));
		order.setEndLoc(endLoc);
		order.setCar_color(cursor.getString(cursor.getColumnIndex("driver_color")));
		order.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
		// A SendOrderResponse is rebuilt from the stored oid, timeout and send_drivers count, the
		// only parts of it the table keeps.
		SendOrderResponse sor = new SendOrderResponse();
		sor.setOid(order.getOid());
		sor.setTimeout(order.getTimeout());
		int sendCount = cursor.getInt(cursor.getColumnIndex("send_drivers"));
		sor.setSendCount(sendCount);
		order.setSendOrderResponse(sor);

		return order;

	}

	/**
	 * Same mapping as toHistoryOrder plus actual_fee, pid, order_transfer and city_id; a change to
	 * a shared column has to be made in both mappers.
	 */
	private static SpecialCarOrder toSpecialCarOrder(Cursor cursor) {
		SpecialCarOrder order = new SpecialCarOrder();
		order.setOid(cursor.getString(cursor.getColumnIndex("oid")));
		order.setOrderStatus((byte) cursor.getInt(cursor.getColumnIndex("order_status")));
		order.setOrderType((byte) cursor.getInt(cursor.getColumnIndex("order_type")));
		order.setOrderTime(cursor.getString(cursor.getColumnIndex("car_use_time")));
		order.setPublishTime(cursor.getString(cursor.getColumnIndex("send_order_time")));
		order.setAcceptTime(cursor.getString(cursor.getColumnIndex("rab_time")));
		order.setServiceTime(cursor.getString(cursor.getColumnIndex("inservice_time")));
		order.setCurTime(cursor.getString(cursor.getColumnIndex("cur_time")));
		order.setChangeDriver(cursor.getInt(cursor.getColumnIndex("change_driver")) == 1);
		order.setTimeout(cursor.getInt(cursor.getColumnIndex("expire_time")));
		order.setCuponId(cursor.getString(cursor.getColumnIndex("vouche_id")));
		order.setCuponVal(cursor.getDouble(cursor.getColumnIndex("vouche_value")));
		order.setProductId(cursor.getLong(cursor.getColumnIndex("carpro_id")));
		order.setProductDesc(cursor.getString(cursor.getColumnIndex("carpro_desc")));
		order.setCarNo(cursor.getString(cursor.getColumnIndex("car_no")));
		order.setCarDesc(cursor.getString(cursor.getColumnIndex("car_type")));
		order.setPayFinishTime(cursor.getString(cursor.getColumnIndex("pay_finish_time")));
		order.setTotalFee(cursor.getDouble(cursor.getColumnIndex("total_fee")));
		order.setPaiedFee(cursor.getDouble(cursor.getColumnIndex("fee_payed")));
		order.setDistance(cursor.getDouble(cursor.getColumnIndex("total_distance")));
		order.setTimeSpan(cursor.getDouble(cursor.getColumnIndex("total_time")));
		order.setComment((byte) cursor.getInt(cursor.getColumnIndex("comment")));
		order.setCommentDesc(cursor.getString(cursor.getColumnIndex("comment_desc")));
		order.setActualFee(cursor.getDouble(cursor.getColumnIndex("actual_fee")));
		order.setPname(cursor.getString(cursor.getColumnIndex("user_name")));
		order.setPmob(cursor.getString(cursor.getColumnIndex("user_mob")));
		order.setActualFee(cursor.getDouble(cursor.getColumnIndex("actual_fee")));
		order.setDname(cursor.getString(cursor.getColumnIndex("dname")));
		order.setDmob(cursor.getString(cursor.getColumnIndex("dmob")));
		order.setDcode(cursor.getString(cursor.getColumnIndex("dcode")));
		order.setDstard(cursor.getDouble(cursor.getColumnIndex("dlevel")));
		order.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
		order.setDphoto(cursor.getString(cursor.getColumnIndex("davatar")));
		order.setPassengerId(cursor.getString(cursor.getColumnIndex("pid")));

		AddressBean startLoc = new AddressBean();
		startLoc.setAddr(cursor.getString(cursor.getColumnIndex("outset")));
		startLoc.setLat(cursor.getDouble(cursor.getColumnIndex("fromlat")));
		startLoc.setLng(cursor.getDouble(cursor.getColumnIndex("fromlng")));
		order.setStartLoc(startLoc);

		order.setOrderTransfer(cursor.getInt(cursor.getColumnIndex("order_transfer")));
		order.setCityID(cursor.getInt(cursor.getColumnIndex("city_id")));

		AddressBean endLoc = new AddressBean();
		endLoc.setAddr(cursor.getString(cursor.getColumnIndex("destination")));
		endLoc.setLat(cursor.getDouble(cursor.getColumnIndex("tolat")));
		endLoc.setLng(cursor.getDouble(cursor.getColumnIndex("tolng")));
		order.setEndLoc(endLoc);
		order.setCar_color(cursor.getString(cursor.getColumnIndex("driver_color")));
		order.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
		SendOrderResponse sor = new SendOrderResponse();
		sor.setOid(order.getOid());
		sor.setTimeout(order.getTimeout());
		sor.setSendCount(cursor.getInt(cursor.getColumnIndex("send_drivers")));
		order.setSendOrderResponse(sor);

		return order;

	}

	@Override
	protected String getTableName() {
		// Table name given to the base class through this override.
		return "specialcar_order";
	}

	private ContentValues toContentValues(SpecialCarOrder data) {
		// normalizeOrder changes the caller's object; historyOrderValues then runs normalizeBean
		// on the same object, whose SpecialCarOrder branch also defaults the city id.
		SpecialCarOrder normalized = normalizeOrder(data);

		ContentValues values = historyOrderValues(normalized);
		// send_drivers is added only here, so only insertOrder and updateOrder store the send
		// count.
		values.put("send_drivers", normalized.getSendCount());

		return values;
	}

	private ContentValues historyOrderValues(HistoryOrderBean data) {
		// normalizeBean mutates the passed bean, so after any write callers see defaults in place
		// of nulls.
		HistoryOrderBean normalized = normalizeBean(data);

		ContentValues values = new ContentValues();
		values.put("oid", normalized.getOid());
		values.put("order_status", normalized.getOrderStatus());
		values.put("order_type", normalized.getOrderType());
		values.put("car_use_time", normalized.getOrderTime());
		values.put("send_order_time", normalized.getPublishTime());
		values.put("rab_time", normalized.getAcceptTime());
		PLog.debug("com_selnoren_taxi", "抢单时间为===" + normalized.getAcceptTime() + "!!!" + normalized.getOrderTransfer());

		values.put("inservice_time", normalized.getServiceTime());
		values.put("cur_time", normalized.getCurTime());
		values.put("change_driver", normalized.getChangeDriver() ? 1 : 0);
		values.put("expire_time", normalized.getTimeout());
		values.put("vouche_id", normalized.getCuponId());
		values.put("vouche_value", normalized.getCuponVal());
		values.put("carpro_id", normalized.getProductId());
		values.put("carpro_desc", normalized.getProductDesc());
		values.put("car_no", normalized.getCarNo());
		values.put("car_type", normalized.getCarDesc());
		values.put("pay_finish_time", normalized.getPayFinishTime());
		values.put("total_fee", normalized.getTotalFee());
		values.put("fee_payed", normalized.getPaiedFee());
		values.put("total_distance", normalized.getDistance());
		values.put("total_time", normalized.getTimeSpan());
		values.put("comment", normalized.getComment());
		values.put("comment_desc", normalized.getCommentDesc());
		values.put("user_name", normalized.getPname());
		values.put("user_mob", normalized.getPmob());
		values.put("dname", normalized.getDname());
		values.put("dmob", normalized.getDmob());
		values.put("dcode", normalized.getDcode());
		values.put("dlevel", normalized.getDstard());
		values.put("interval", normalized.getInterval());
		values.put("davatar", normalized.getDphoto());
		// pid comes from the session's getPid(), whereas the queries in this class filter with
		// getPassengerId().
		values.put("pid", App.getInstance().getUserSession().getPid());

		AddressBean startLoc = normalized.getStartLoc();
		// When a location is null its three columns are left out of the values, so an update keeps
		// the stored location instead of clearing it.
		if (startLoc != null) {
			values.put("outset", startLoc.getAddr());
			values.put("fromlat", startLoc.getLat());
			values.put("fromlng", startLoc.getLng());
		}
		AddressBean endLoc = normalized.getEndLoc();
		if (endLoc != null) {
			values.put("destination", endLoc.getAddr());
			values.put("tolat", endLoc.getLat());
			values.put("tolng", endLoc.getLng());
		}
		values.put("order_transfer", normalized.getOrderTransfer());
		values.put("actual_fee", normalized.getActualFee());
		// city_id is taken through SpecialCarOrder.cityIdOf, which accepts any HistoryOrderBean.
		values.put("city_id", SpecialCarOrder.cityIdOf(normalized));
		values.put("driver_color", normalized.getCar_color());
		values.put("voice_url", normalized.getVoice_url());
		return values;
	}

	private ContentValues historyOrderValuesFor(HistoryOrderBean data, String partgerId) {
		// Same column mapping as historyOrderValues except that pid comes from the partgerId
		// argument; a column added to one method needs adding to the other.
		HistoryOrderBean normalized = normalizeBean(data);

		ContentValues values = new ContentValues();
		values.put("oid", normalized.getOid());
		values.put("order_status", normalized.getOrderStatus());
		values.put("order_type", normalized.getOrderType());
		values.put("car_use_time", normalized.getOrderTime());
		values.put("send_order_time", normalized.getPublishTime());
		values.put("rab_time", normalized.getAcceptTime());
		PLog.debug("com_selnoren_taxi", "抢单时间为===" + normalized.getAcceptTime() + "!!!" + normalized.getOrderTransfer());
		values.put("inservice_time", normalized.getServiceTime());
		values.put("cur_time", normalized.getCurTime());
		values.put("change_driver", normalized.getChangeDriver() ? 1 : 0);
		values.put("expire_time", normalized.getTimeout());
		values.put("vouche_id", normalized.getCuponId());
		values.put("vouche_value", normalized.getCuponVal());
		values.put("carpro_id", normalized.getProductId());
		values.put("carpro_desc", normalized.getProductDesc());
		values.put("car_no", normalized.getCarNo());
		values.put("car_type", normalized.getCarDesc());
		values.put("pay_finish_time", normalized.getPayFinishTime());
		values.put("total_fee", normalized.getTotalFee());
		values.put("fee_payed", normalized.getPaiedFee());
		values.put("total_distance", normalized.getDistance());
		values.put("total_time", normalized.getTimeSpan());
		values.put("comment", normalized.getComment());
		values.put("comment_desc", normalized.getCommentDesc());
		values.put("user_name", normalized.getPname());
		values.put("user_mob", normalized.getPmob());
		values.put("dname", normalized.getDname());
		values.put("dmob", normalized.getDmob());
		values.put("dcode", normalized.getDcode());
		values.put("dlevel", normalized.getDstard());
		values.put("interval", normalized.getInterval());
		values.put("davatar", normalized.getDphoto());
		values.put("pid", partgerId);

		AddressBean startLoc = normalized.getStartLoc();
		if (startLoc != null) {
			values.put("outset", startLoc.getAddr());
			values.put("fromlat", startLoc.getLat());
			values.put("fromlng", startLoc.getLng());
		}
		AddressBean endLoc = normalized.getEndLoc();
		if (endLoc != null) {
			values.put("destination", endLoc.getAddr());
			values.put("tolat", endLoc.getLat());
			values.put("tolng", endLoc.getLng());
		}
		values.put("order_transfer", normalized.getOrderTransfer());
		values.put("actual_fee", normalized.getActualFee());
		values.put("city_id", SpecialCarOrder.cityIdOf(normalized));
		values.put("driver_color", normalized.getCar_color());
		values.put("voice_url", normalized.getVoice_url());

		return values;
	}

	/**
	 * Replaces nulls on the order itself: strings become "", doubles and integers 0, the
	 * change-driver flag false and comment -1; fields not listed here, such as status, type,
	 * timeout and the time strings, pass through unchanged.
	 */
	private SpecialCarOrder normalizeOrder(SpecialCarOrder order) {
		order.setOid(nullToEmpty(order.getOid()));
		order.setChangeDriver(nonNullBoolean(order.getChangeDriver()));
		order.setCuponId(nullToEmpty(order.getCuponId()));
		order.setCuponVal(nonNullDouble(order.getCuponVal()));

		order.setProductDesc(nullToEmpty(order.getProductDesc()));
		order.setCarNo(nullToEmpty(order.getCarNo()));
		order.setCarDesc(nullToEmpty(order.getCarDesc()));
		order.setPayFinishTime(nullToEmpty(order.getPayFinishTime()));

		order.setTotalFee(nonNullDouble(order.getTotalFee()));
		order.setPaiedFee(nonNullDouble(order.getPaiedFee()));
		order.setDistance(nonNullDouble(order.getDistance()));
		order.setTimeSpan(nonNullDouble(order.getTimeSpan()));
		order.setComment(nonNullByte(order.getComment()));
		order.setCommentDesc(nullToEmpty(order.getCommentDesc()));

		order.setPname(nullToEmpty(order.getPname()));
		order.setPmob(nullToEmpty(order.getPmob()));
		order.setDname(nullToEmpty(order.getDname()));
		order.setDmob(nullToEmpty(order.getDmob()));
		order.setDcode(nullToEmpty(order.getDcode()));
		order.setDstard(nonNullDouble(order.getDstard()));
		order.setInterval(nonNullInteger(order.getInterval()));
		order.setDphoto(nullToEmpty(order.getDphoto()));

		order.setOid(nullToEmpty(order.getOid()));
		order.setOrderTransfer(nonNullInteger(order.getOrderTransfer()));
		order.setActualFee(nonNullDouble(order.getActualFee()));
		order.setCityID(nonNullInteger(order.getCityID()));

		order.setCar_color(nullToEmpty(order.getCar_color()));
		order.setVoice_url(nullToEmpty(order.getVoice_url()));

		return order;
	}

	/**
	 * Applies the same defaults as normalizeOrder to any HistoryOrderBean; the city id default is
	 * applied only when the bean is a SpecialCarOrder.
	 */
	private HistoryOrderBean normalizeBean(HistoryOrderBean bean) {
		bean.setOid(nullToEmpty(bean.getOid()));
		bean.setChangeDriver(nonNullBoolean(bean.getChangeDriver()));
		bean.setCuponId(nullToEmpty(bean.getCuponId()));
		bean.setCuponVal(nonNullDouble(bean.getCuponVal()));

		bean.setProductDesc(nullToEmpty(bean.getProductDesc()));
		bean.setCarNo(nullToEmpty(bean.getCarNo()));
		bean.setCarDesc(nullToEmpty(bean.getCarDesc()));
		bean.setPayFinishTime(nullToEmpty(bean.getPayFinishTime()));

		bean.setTotalFee(nonNullDouble(bean.getTotalFee()));
		bean.setPaiedFee(nonNullDouble(bean.getPaiedFee()));
		bean.setDistance(nonNullDouble(bean.getDistance()));
		bean.setTimeSpan(nonNullDouble(bean.getTimeSpan()));
		bean.setComment(nonNullByte(bean.getComment()));
		bean.setCommentDesc(nullToEmpty(bean.getCommentDesc()));

		bean.setPname(nullToEmpty(bean.getPname()));
		bean.setPmob(nullToEmpty(bean.getPmob()));
		bean.setDname(nullToEmpty(bean.getDname()));
		bean.setDmob(nullToEmpty(bean.getDmob()));
		bean.setDcode(nullToEmpty(bean.getDcode()));
		bean.setDstard(nonNullDouble(bean.getDstard()));
		bean.setInterval(nonNullInteger(bean.getInterval()));
		bean.setDphoto(nullToEmpty(bean.getDphoto()));

		bean.setOid(nullToEmpty(bean.getOid()));
		bean.setOrderTransfer(nonNullInteger(bean.getOrderTransfer()));
		bean.setActualFee(nonNullDouble(bean.getActualFee()));
		if (bean instanceof SpecialCarOrder) {
			((SpecialCarOrder) bean).setCityID(nonNullInteger(SpecialCarOrder.cityIdOf(bean)));
		}

		bean.setCar_color(nullToEmpty(bean.getCar_color()));
		bean.setVoice_url(nullToEmpty(bean.getVoice_url()));
		return bean;
	}

	private Double nonNullDouble(Double d) {
		return d == null ? Double.valueOf(0) : d;
	}

	private Boolean nonNullBoolean(Boolean b) {
		return b == null ? Boolean.valueOf(false) : b;
	}

	/**
	 * A null comment becomes -1 rather than 0, unlike the numeric defaults, so a stored -1 is what
	 * an absent comment looks like.
	 */
	private Byte nonNullByte(Byte b) {
		return b == null ? Byte.valueOf((byte) -1) : b;
	}

	private Float nonNullFloat(Float f) {
		return f == null ? Float.valueOf(0) : f;
	}

	private Integer nonNullInteger(Integer i) {
		return i == null ? Integer.valueOf(0) : i;
	}

	private String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Builds a partial row: strings are put only when non-empty, and the driver level and interval
	 * only when above 0. A push that carries just a car number therefore updates only car_no, and
	 * a dstard and interval of 0 leave dlevel and interval as stored.
	 */
	private static ContentValues clientOrderValues(ClientOrderInfo data) {
		ContentValues values = new ContentValues();

		if (!TextUtils.isEmpty(data.getDname())) {
			values.put("dname", data.getDname());
		}
		if (!TextUtils.isEmpty(data.getDmob())) {
			values.put("dmob", data.getDmob());
		}
		if (!TextUtils.isEmpty(data.getDcode())) {
			values.put("dcode", data.getDcode());
		}
		if (data.getDstard() > 0) {
			values.put("dlevel", data.getDstard());
		}
		if (data.getInterval() > 0) {
			values.put("interval", data.getInterval());
		}
		if (!TextUtils.isEmpty(data.getDphoto())) {
			values.put("davatar", data.getDphoto());
		}
		if (!TextUtils.isEmpty(data.getCno())) {
			values.put("car_no", data.getCno());
		}
		if (!TextUtils.isEmpty(data.getCdesc())) {
			values.put("car_type", data.getCdesc());
		}
		if (!TextUtils.isEmpty(data.getAcceptTime())) {
			values.put("rab_time", data.getAcceptTime());
		}
		if (!TextUtils.isEmpty(data.getCar_color())) {
			values.put("driver_color", data.getCar_color());
		}
		return values;
	}

	private static ContentValues orderFeeValues(OrderFeeResponse fee) {
		ContentValues values = new ContentValues();
		values.put("total_fee", fee.getTotoalFee());
		values.put("vouche_value", fee.getCuponFee());
		values.put("fee_payed", fee.getPaiedFee());
		values.put("vouche_id", fee.getCuponId());
		values.put("actual_fee", fee.getActualFee());
		return values;
	}

	private static ContentValues serviceDoneValues(ServiceDoneResponse finish) {
		ContentValues values = new ContentValues();
		values.put("order_finish_time", finish.getEtime());
		values.put("total_distance", finish.getDistance());
		return values;
	}

	private static ContentValues startServiceValues(StartServiceResponse start) {
		ContentValues values = new ContentValues();
		values.put("inservice_time", start.getStime());
		return values;
	}

	// ---- 旧版界面用的名字 ----

	/** 本地最新一单专车订单的用车时间(秒), 没有时为 0 */
	public int getLatestOrderTime() {
		// Integer division by 1000 truncates, so 90,500 ms becomes 90 s.
		return (int) (findLastUpdateTime() / 1000L);
	}

	/** 等待接单剩下的秒数 */
	public int updateTimeout(String oid, int timeout) {
		// Same write as updateOrderState; returns the number of rows changed for the oid.
		ContentValues values = new ContentValues();
		values.put("expire_time", timeout);
		return super.update(values, "oid=?", new String[] { oid });
	}

	/** 已存的历史订单换成服务器的新内容 */
	public int updateOrders(List<HistoryOrderBean> orders) {
		// Each order goes through insertHistoryOrder, so only orders already stored are updated
		// and new ones are dropped; for example three orders of which two exist locally add up to
		// 2 when each update matches one row.
		int count = 0;
		for (HistoryOrderBean order : orders) {
			count += insertHistoryOrder(order);
		}
		return count;
	}
}
