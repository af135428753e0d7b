/*
 * Serves the order-detail screen for one passenger. It rebuilds an OrderInfoData from the stored
 * taxi order and its driver, sends driver-position and position-sharing requests over the bridge
 * HTTP manager, and stamps the boarding time on a stored order. The passenger id given at
 * construction is sent as pid in both requests. Database reads and writes go through the shared
 * DAO session that BridgeFactory keeps under the database key.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.biz.domain.OrderInfoData;
import com.mivalio.biz.taxi.account.IBusinessManagerLifyCycle;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.GetDriverPositionRequest;
import com.mivalio.bridge.http.taxi.request.SwitchOnOffDriverPositionRequest;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.http.taxi.response.SmoothMoveResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;

public final class OrderInfoFragmentManager implements IBusinessManagerLifyCycle {
	/**
	 * Both requests are sent with this constant null tag.
	 */
	private static final String requestTag = null;
	private OnWaitForOrderAcceptedListener waitListener;
	private String passengerId, orderId;
	/**
	 * Only passengerId is used by the request methods. The Context argument is not kept.
	 */
	public OrderInfoFragmentManager(Context ctx, String userId,
			String passengerId) {
		this.orderId = userId;
		this.passengerId = passengerId;
	}
	public void setWaitForOrderAcceptedListener(
			OnWaitForOrderAcceptedListener waitListener) {
		this.waitListener = waitListener;
	}

	public interface OnWaitForOrderAcceptedListener {
	}

	/**
	 * Casts the bridge database object to SqliteManager on every call rather than caching the
	 * session.
	 */
	private DaoSession getDaoSession() {
		Object projectBridgeFactory = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
		SqliteManager sqliteManager = (SqliteManager) projectBridgeFactory;
		return sqliteManager.getDaoSession();

	}



    /**
     * Returns null for an empty id or an unknown order. Otherwise it builds an OrderInfo from the
     * order's driver row, when there is one, and wraps it with the pickup point, destination, bargin time and order
     * type. Nullable columns go through the GreenUtil unbox helpers before reaching primitive
     * setters.
     */
    public OrderInfoData getOrderInfoData(String orderId) {
		if(TextUtils.isEmpty(orderId)){
			return null;
		}

		TaxiOrder taxiOrder = getDaoSession().getTaxiOrderDao().load(orderId);
		if(taxiOrder == null)
			return null;

		// Resolves the driver linked to this order through the loaded entity. When it is null,
		// only the order id, grab coordinates and order-level fields end up filled.
		TaxiDriver taxiDriver = taxiOrder.getTaxiDriver();
		if(taxiDriver == null){
			PLog.logDebug("morning", "getOrderInfoDataFromDB is ==== null" +taxiOrder.getDriverId() + "from is ==" + taxiOrder.getFromLoc());
		}

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOid(orderId);
		if(taxiDriver != null){
		orderInfo.setCarno(taxiDriver.getDriverCarNo());
		orderInfo.setCompany(taxiDriver.getDriverCompany());
		orderInfo.setCountrycode(taxiDriver.getDriverMobRegionCode());
		orderInfo.setDid(taxiDriver.getDriverId());
		orderInfo.setMob(taxiDriver.getDriverMobile());
		orderInfo.setName(taxiDriver.getDriverName());
		// A missing driver level becomes 0 instead of failing on unboxing.
		orderInfo.setStar(taxiDriver.getDriverLevel()==null?0:taxiDriver.getDriverLevel());
		}
		orderInfo.setLat(GreenUtil.unboxDouble(taxiOrder.getDriverRabbedLat()));
		orderInfo.setLng(GreenUtil.unboxDouble(taxiOrder.getDriverRabbedLng()));


		OrderInfoData orderInfoData = new OrderInfoData();
		orderInfoData.setOrderInfo(orderInfo);
		// Bargin time and pickup coordinates are passed as stored, while destination and order
		// type are unboxed first.
		orderInfoData.setStime(taxiOrder.getBarginTime());
		orderInfoData.setLat(taxiOrder.getFromLat());
		orderInfoData.setLng(taxiOrder.getFromLng());
		orderInfoData.setDestLat(GreenUtil.unboxDouble(taxiOrder.getToLat()));
		orderInfoData.setDestLng(GreenUtil.unboxDouble(taxiOrder.getToLng()));
		PLog.logInfo("com_selnoren_taxi_passenger","getOrderInfoDataFromDB -> order.getOrderType() = "+taxiOrder.getOrderType());
		orderInfoData.setOrderType(GreenUtil.unboxInt(taxiOrder.getOrderType()));
		// The raw entity is attached as well, so callers can read columns that OrderInfoData does
		// not copy.
		orderInfoData.setTaxiOrder(taxiOrder);


		return orderInfoData;
	}


	/**
	 * Builds a position query from the order id, the stored passenger id and the caller's sid. The
	 * reply is parsed as SmoothMoveResponse and handed to httpListener.
	 */
	public void requestDriverPosition(String oid, int sid, final KDHttpManager.KDHttpListener<SmoothMoveResponse> httpListener){
		GetDriverPositionRequest request = new GetDriverPositionRequest();
		request.setOid(oid);
		request.setPid(this.passengerId);
		request.setSid(sid);

		KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
		httpManager.send(OrderInfoFragmentManager.requestTag,request, httpListener,SmoothMoveResponse.class);
	}

	/**
	 * The switcher value is forwarded unchanged together with the driver id, order id and
	 * passenger id. The reply is parsed as a plain ResponseBean.
	 */
	public void switchDriverPosition(String did, String oid, final int switcher, final KDHttpManager.KDHttpListener<ResponseBean> httpListener){
		SwitchOnOffDriverPositionRequest request = new SwitchOnOffDriverPositionRequest();
		request.setOid(oid);
		request.setPid(passengerId);
		request.setDid(did);
		request.setSwitcher(switcher);
		KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
		httpManager.send(OrderInfoFragmentManager.requestTag,request, httpListener,ResponseBean.class);
	}
	/**
	 * Expects the order to be stored already. If the oid is unknown, load returns null and the
	 * setter call throws a NullPointerException. The boarding time comes from
	 * TimeUtils.getNowGmt8Millis.
	 */
	public void markBoarded(String oid){
		TaxiOrder taxiOrder = getDaoSession().getTaxiOrderDao().load(oid);
		taxiOrder.setAboardTime(TimeUtils.getNowGmt8Millis());
		getDaoSession().getTaxiOrderDao().update(taxiOrder);
	}

}
