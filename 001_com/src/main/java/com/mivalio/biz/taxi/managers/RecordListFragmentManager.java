/*
 * Keeps the local order-history tables in step with server history and builds the lists shown on
 * the record screen. The save methods turn server beans into greenDAO entities and write them with
 * insertOrReplaceInTx, so a repeated sync replaces rows that share a key instead of duplicating
 * them. The read methods query the current passenger's orders through the UserSession from
 * BridgeFactory, newest first. They then place unfinished records ahead of finished ones, and each
 * group keeps the query order. isShowTaxiOrSpecialCar picks which kind of history to show by
 * comparing the newest order of each kind. clearOrders empties one order table.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;

import com.mivalio.biz.domain.SpecialCarRecordListBean;
import com.mivalio.biz.domain.TaxiRecordListBean;
import com.mivalio.biz.taxi.account.IBusinessManagerLifyCycle;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;
import com.mivalio.bridge.db.greengen.TaxiOrderCommentDao;
import com.mivalio.bridge.db.greengen.TaxiOrderConfig;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.mivalio.bridge.http.taxi.response.HistoryOrderInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.TimeUtils;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public final class RecordListFragmentManager implements IBusinessManagerLifyCycle {
	private static final String requestTag = null;
	private String userId;
	private Context mContext;
	/**
	 * The passenger id used by the queries comes from UserSession at call time, not from the
	 * userId stored here.
	 */
	public RecordListFragmentManager(Context ctx, String userId) {
		this.userId = userId;
		mContext = ctx;
	}
	private DaoSession getDaoSession() {
		Object projectBridgeFactory = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
		SqliteManager sqliteManager = (SqliteManager) projectBridgeFactory;
		return sqliteManager.getDaoSession();
	}

	/**
	 * Each query is sorted by one column, but a different time is compared: the top special-car
	 * row's car-use time and the top taxi row's bargin time. For example, a taxi bargin time of
	 * 2000 against a car-use time of 1500 returns true. If neither table has rows, both times stay
	 * 0 and the result is true, so ties favour taxi.
	 */
	public boolean isShowTaxiOrSpecialCar(){
		UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		long spTime = 0,taxiTime = 0;
		List<SpecialCarOrder> specialCarOrderList = getDaoSession().getSpecialCarOrderDao()
				                               .queryBuilder()
				                               .where(SpecialCarOrderDao.Properties.PassengerId.eq(userSession.getUser().getPid()))
				                               .orderDesc(SpecialCarOrderDao.Properties.SendOrderTime).build().list();
		// The notEq("") condition drops rows whose driver id is empty. In SQL a NULL driver id
		// also fails the comparison, so only orders with a real driver id are counted.
		List<TaxiOrder> orders = getDaoSession().getTaxiOrderDao().queryBuilder()
				                         .where(TaxiOrderDao.Properties.UserId.eq(userSession.getUser().getPid()), new WhereCondition[]{TaxiOrderDao.Properties.DriverId.notEq("")})
				                         .orderDesc(TaxiOrderDao.Properties.CreateTime)
				                         .build()
				                         .list();
		if(specialCarOrderList != null && specialCarOrderList.size()>0){
			spTime = GreenUtil.unboxLong(specialCarOrderList.get(0).getCarUseTime());
		}
		if(orders != null && orders.size() > 0){
			taxiTime = GreenUtil.unboxLong(orders.get(0).getBarginTime());
		}
		PLog.logDebug("morning","spTime is =="+ TimeUtils.formatLocalDateTime(spTime) + "spcar time is ==" + TimeUtils.formatLocalDateTime(taxiTime));
		return taxiTime >= spTime;
	}
	/**
	 * Returns 0 for a null list. Otherwise it returns the number of beans converted, which is
	 * every bean in the list, because no bean is skipped. ownerPid becomes the passenger id, which
	 * is the column that getSPCarHistoryRecords filters on.
	 */
	public int saveSpecialCarHistory(List<HistoryOrderBean> specialCarOrderBeansList, String ownerPid) {
		int size = 0;
		if(specialCarOrderBeansList == null){
			return size;
		}


		ArrayList<SpecialCarOrder> orderList = new ArrayList<SpecialCarOrder>();


		for(HistoryOrderBean orderBean : specialCarOrderBeansList){

			SpecialCarOrder specialCarOrder = new SpecialCarOrder();
			specialCarOrder.setAvatarUrl(orderBean.getDphoto());
			specialCarOrder.setCarNo(orderBean.getCarNo());
			// Car order type and order type are both taken from the same bean field.
			specialCarOrder.setCarOrderType((int)orderBean.getOrderType());
			// Each server time string is converted by TimeUtils.parseDateTime into the numeric
			// time the entity stores.
			specialCarOrder.setCarUseTime(TimeUtils.parseDateTime(orderBean.getOrderTime()));
			specialCarOrder.setCityId(orderBean.getCid());
			specialCarOrder.setSendOrderTime(TimeUtils.parseDateTime(orderBean.getPublishTime()));
			specialCarOrder.setCommentType((int)orderBean.getComment());
			// A null or empty comment description falls back to the cancel description, so a
			// cancelled order still shows its reason in the same column.
			specialCarOrder.setCommentDes((orderBean.getCommentDesc()==null || orderBean.getCommentDesc().equals(""))?orderBean.getCancelDesc():orderBean.getCommentDesc());
			specialCarOrder.setDriveInterval(orderBean.getInterval());
			specialCarOrder.setDriveLevel(orderBean.getDstard());
			specialCarOrder.setDriverColor(orderBean.getCar_color());
			specialCarOrder.setDriverMob(orderBean.getDmob());
			specialCarOrder.setCarDesc(orderBean.getCarDesc());
			specialCarOrder.setDriverMobMcc(orderBean.getDcode());
			specialCarOrder.setDriverName(orderBean.getDname());
			// The timeout is unboxed through GreenUtil to an int and then widened to long for the
			// expire time.
			specialCarOrder.setExpireTime((long) GreenUtil.unboxInt(orderBean.getTimeout()));
			specialCarOrder.setFeeActual(orderBean.getActualFee());
			specialCarOrder.setFeeNeed(orderBean.getTotalFee());
			specialCarOrder.setFeePayed(orderBean.getPaiedFee());
			// Pickup fields are written only when a start location is present, and destination
			// fields likewise at the end. Otherwise those columns keep the new entity's defaults.
			if(orderBean.getStartLoc() != null) {
				specialCarOrder.setFromLat(orderBean.getStartLoc().getLat());
				specialCarOrder.setFromLng(orderBean.getStartLoc().getLng());
				specialCarOrder.setFromLoc(orderBean.getStartLoc().getAddr());
				specialCarOrder.setRecomfaddr(orderBean.getStartLoc().getRecomaddr());
			}
			specialCarOrder.setOrderCityId(orderBean.getCid());
			specialCarOrder.setEvaluate((double)orderBean.getStar());
			specialCarOrder.setOrderCutTime(TimeUtils.parseDateTime(orderBean.getCurTime()));
			// The same service time feeds the finish, paid and service-start times.
			specialCarOrder.setOrderFinishTime(TimeUtils.parseDateTime(orderBean.getServiceTime()));
			specialCarOrder.setOrderId(orderBean.getOid());
			specialCarOrder.setOrderPayedTime(TimeUtils.parseDateTime(orderBean.getServiceTime()));
			specialCarOrder.setOrderRabTime(TimeUtils.parseDateTime(orderBean.getAcceptTime()));
			specialCarOrder.setOrderServiceStartTime(TimeUtils.parseDateTime(orderBean.getServiceTime()));
			specialCarOrder.setOrderState((int)orderBean.getOrderStatus());
			specialCarOrder.setOrderType((int)orderBean.getOrderType());
			specialCarOrder.setPassengerId(ownerPid);
			// The distance is unboxed and then truncated to an int, so 12.9 is stored as 12.
			specialCarOrder.setTotalDistance((int)GreenUtil.unboxDouble(orderBean.getDistance()));
			specialCarOrder.setTotalFee(orderBean.getTotalFee());
			specialCarOrder.setVoiceUrl(orderBean.getVoice_url());
			specialCarOrder.setVoucheId(orderBean.getCuponId());
			specialCarOrder.setVoucheValue(orderBean.getCuponVal());
			if(orderBean.getEndLoc() != null) {
				specialCarOrder.setToLat(orderBean.getEndLoc().getLat());
				specialCarOrder.setToLng(orderBean.getEndLoc().getLng());
				specialCarOrder.setToLoc(orderBean.getEndLoc().getAddr());
			}

			orderList.add(specialCarOrder);

		}

		// All rows go in one transaction, and a row with an existing order id replaces the old
		// one.
		getDaoSession().getSpecialCarOrderDao().insertOrReplaceInTx(orderList);

		size = orderList.size();
		return size;
	}
	/**
	 * Unfinished records come first and finished ones after, each in send-time descending order.
	 * For example, A unfinished, B finished and C unfinished, newest first, come back as A, C, B.
	 */
	public ArrayList<SpecialCarRecordListBean> getSPCarHistoryRecords(){
		UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		ArrayList<SpecialCarRecordListBean> recordList = new ArrayList<SpecialCarRecordListBean>();
		ArrayList<SpecialCarRecordListBean> unfinishrecordList = new ArrayList<SpecialCarRecordListBean>();
		ArrayList<SpecialCarRecordListBean> finishrecordList = new ArrayList<SpecialCarRecordListBean>();
		List<SpecialCarOrder> orders = getDaoSession().getSpecialCarOrderDao()
				.queryBuilder()
				.where(SpecialCarOrderDao.Properties.PassengerId
						.eq(userSession.getUser().getPid()))
				.orderDesc(SpecialCarOrderDao.Properties.SendOrderTime).build().list();
		PLog.logDebug("RecordListFragment", "orders size is ===" + orders.size() + "pid is==" + userSession.getUser().getPid());
		for(SpecialCarOrder order : orders){
			SpecialCarRecordListBean specialcarRecordListBean = SpecialCarRecordListBean.fromOrder(order);
			if (specialcarRecordListBean.isOrderFinished()) {
				finishrecordList.add(specialcarRecordListBean);
			} else {
				unfinishrecordList.add(specialcarRecordListBean);
			}
		}
		recordList.addAll(unfinishrecordList);
		recordList.addAll(finishrecordList);
		return recordList;
	}

	/**
	 * Returns 0 for a null list. Otherwise each server order fans out into five rows: order,
	 * config, driver, payment and comment. The return value is the number of order rows built.
	 */
	public int saveTaxiHistory(List<HistoryOrderInfo> orderBeansList){
		if (orderBeansList == null)
			return 0;
		
		PLog.logDebug("RecordListFragment", "orderBeansList is ===" + orderBeansList.size());
		UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		ArrayList<TaxiOrder> taxiOrderList = new ArrayList<TaxiOrder>();
		ArrayList<TaxiOrderConfig> taxiOrderConfigList = new ArrayList<TaxiOrderConfig>();
		ArrayList<TaxiDriver> taxiDriverList = new ArrayList<TaxiDriver>();
		ArrayList<TaxiOrderPayment> taxiOrderPaymentList = new ArrayList<TaxiOrderPayment>();
		ArrayList<TaxiOrderComment> taxiOrderCommentList = new ArrayList<TaxiOrderComment>();
		// 倒序遍历返回的订单列表
		for(int i = orderBeansList.size() - 1; i >= 0; i-- ){
			HistoryOrderInfo historyOrderInfo = orderBeansList.get(i);
			TaxiOrder taxiOrder = new TaxiOrder();
			taxiOrder.setAcceptTime(historyOrderInfo.getOrderaccepttime());
			taxiOrder.setBarginTime(historyOrderInfo.getOrderbargintime());
			taxiOrder.setCity(historyOrderInfo.getCity());
			taxiOrder.setCreateTime(historyOrderInfo.getOrdergentime());
			taxiOrder.setDriverId(historyOrderInfo.getDid());
			taxiOrder.setFromLat(historyOrderInfo.getFromlat());
			taxiOrder.setFromLng(historyOrderInfo.getFromlng());
			taxiOrder.setFromLoc(historyOrderInfo.getFrom());
			taxiOrder.setOrderId(historyOrderInfo.getOid());
		
			taxiOrder.setOrderType(historyOrderInfo.getOrdertype());
			
			taxiOrder.setToLat(historyOrderInfo.getTolat());
			taxiOrder.setToLng(historyOrderInfo.getTolng());
			taxiOrder.setToLoc(historyOrderInfo.getTo());
			taxiOrder.setToSendPath(historyOrderInfo.getOrdersndurl());
			// The owner is taken from the session, not from the bean, which ties the row to the
			// passenger that getTaxiHistoryRecords and isShowTaxiOrSpecialCar query for.
			taxiOrder.setUserId(userSession.getUser().getPid());
			taxiOrder.setAboardTime(historyOrderInfo.getPickuptime());
			taxiOrder.setRecomfaddr(historyOrderInfo.getRecomaddr());
			taxiOrder.setDisablerecommend(historyOrderInfo.getDisablerecommend());
			taxiOrderList.add(taxiOrder);
			
			TaxiOrderConfig taxiOrderConfig = new TaxiOrderConfig();
			taxiOrderConfig.setExpireDuration(historyOrderInfo.getExpiredtime());
			taxiOrderConfig.setOrderId(historyOrderInfo.getOid());
			taxiOrderConfig.setQueryInterval(historyOrderInfo.getQuerystatusinterval());
			taxiOrderConfigList.add(taxiOrderConfig);
			
			TaxiDriver taxiDriver = new TaxiDriver();
			taxiDriver.setDriverCarNo(historyOrderInfo.getDcarno());
			taxiDriver.setDriverCompany(historyOrderInfo.getDcompany());
			taxiDriver.setDriverId(historyOrderInfo.getDid());
			taxiDriver.setDriverMobile(historyOrderInfo.getDmobile());
			taxiDriver.setDriverName(historyOrderInfo.getDname());
			taxiDriver.setDriverMobRegionCode(historyOrderInfo.getDregioncode());
			// The driver star value goes through its string form and Double.parseDouble to become
			// a double.
			taxiDriver.setDriverLevel(Double.parseDouble(String.valueOf(historyOrderInfo.getDstar())));
			taxiDriverList.add(taxiDriver);
			
			TaxiOrderPayment taxiOrderPayment = new TaxiOrderPayment();
			taxiOrderPayment.setTip(historyOrderInfo.getPrice());
			taxiOrderPayment.setOrderId(historyOrderInfo.getOid());
			// The actual payment is round2 of the paid value, and the total adds the coupon value
			// before rounding. For example, paid 12.5 and coupon 3 give a total of 15.5.
			taxiOrderPayment.setPayActual(CommonFormater.round2(historyOrderInfo.getPayedvalue()));
			taxiOrderPayment.setPayChannel(historyOrderInfo.getPayedchannel());
			taxiOrderPayment.setPayEnable(historyOrderInfo.getCanpay());
			taxiOrderPayment.setPayTime(historyOrderInfo.getPayedtime());
			taxiOrderPayment.setPayVoucher((double)historyOrderInfo.getCoupouvalue());
			taxiOrderPayment.setPayTotal(CommonFormater.round2(historyOrderInfo.getPayedvalue() + historyOrderInfo.getCoupouvalue()));
			taxiOrderPaymentList.add(taxiOrderPayment);
			
			TaxiOrderComment taxiOrderComment = new TaxiOrderComment();
			taxiOrderComment.setOrderId(historyOrderInfo.getOid());
			taxiOrderComment.setCommentType(historyOrderInfo.getEvaluate());
			taxiOrderComment.setCommentDesc(historyOrderInfo.getEvaluatedesc());
			taxiOrderComment.setCommentLevel((float) historyOrderInfo.getOstar());
			taxiOrderCommentList.add(taxiOrderComment);
		}
		

		// Each table is written in its own transaction, in this order, so a failure partway can
		// leave earlier tables updated and later ones not.
		PLog.logDebug("RecordListFragment", "taxiOrderDao size is ===" + taxiOrderList.size());
		getDaoSession().getTaxiOrderDao().insertOrReplaceInTx(taxiOrderList);
		getDaoSession().getTaxiDriverDao().insertOrReplaceInTx(taxiDriverList);
		getDaoSession().getTaxiOrderConfigDao().insertOrReplaceInTx(taxiOrderConfigList);
		getDaoSession().getTaxiOrderPaymentDao().insertOrReplaceInTx(taxiOrderPaymentList);
		getDaoSession().getTaxiOrderCommentDao().insertOrReplaceInTx(taxiOrderCommentList);
		return taxiOrderList.size();
	}
	/**
	 * Uses the same passenger and non-empty driver-id filter as isShowTaxiOrSpecialCar, newest
	 * creation time first. The result is grouped as unfinished, then finished.
	 */
	public ArrayList<TaxiRecordListBean> getTaxiHistoryRecords(){
		UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		ArrayList<TaxiRecordListBean> recordList = new ArrayList<TaxiRecordListBean>();
		ArrayList<TaxiRecordListBean> unfinishrecordList = new ArrayList<TaxiRecordListBean>();
		ArrayList<TaxiRecordListBean> finishrecordList = new ArrayList<TaxiRecordListBean>();
		List<TaxiOrder> orders = getDaoSession().getTaxiOrderDao()
				.queryBuilder()
				.where(TaxiOrderDao.Properties.UserId
						.eq(userSession.getUser().getPid()), new WhereCondition[]{TaxiOrderDao.Properties.DriverId.notEq("")})
				.orderDesc(TaxiOrderDao.Properties.CreateTime).build().list();
		// Loads each order's comment row by order id, one lookup per order, and attaches it before
		// conversion. An order with no comment gets null.
		TaxiOrderCommentDao taxiOrderCommentDao = getDaoSession().getTaxiOrderCommentDao();
		for(TaxiOrder order : orders){
			TaxiOrderComment taxiOrderComment = taxiOrderCommentDao.load(order.getOrderId());
			order.setTaxiOrderComment(taxiOrderComment);
		}
		PLog.logDebug("RecordListFragment", "orders size is ===" + orders.size() + "pid is==" + userSession.getUser().getPid());
		for(TaxiOrder order : orders){
			TaxiRecordListBean taxiRecordListBean = TaxiRecordListBean.fromOrder(order);
			if (taxiRecordListBean.isOrderFinished()) {
				finishrecordList.add(taxiRecordListBean);
			} else {
				unfinishrecordList.add(taxiRecordListBean);
			}
		}
		recordList.addAll(unfinishrecordList);
		recordList.addAll(finishrecordList);
		return recordList;
	}

	/**
	 * Passing true empties the special-car table and false empties the taxi order table. Both
	 * delete every row of that table, whatever passenger owns it.
	 */
	public void clearOrders(boolean isClearSpecailCar) {
		if(!isClearSpecailCar){
			getDaoSession().getTaxiOrderDao().deleteAll();
		} else {
			getDaoSession().getSpecialCarOrderDao().deleteAll();
		}
	}

}
