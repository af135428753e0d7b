/*
 * Keeps one process-wide map of orders by id plus an active slot. It fetches order and driver
 * details over HTTP and reports each result by posting OrderUpdateEvent, DriverBriefInfoEvent or
 * DriverDetailInfoEvent through EventManager. An order detail response has its coordinates
 * converted, is merged into the cached Order or a new one, then stored and announced. An order
 * detail or driver request error posts the event with null instead. The passenger is loaded from
 * stored user info on first creation, and a last order is tracked until its payment finishes.
 */
package com.mivalio.biz.drive.order;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveCurrentTipFinishEvent;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.DriverDetailInfoEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriverBriefInfoRequest;
import com.mivalio.bridge.http.drive.request.DriverDetailInfoRequest;
import com.mivalio.bridge.http.drive.request.OrderDetailRequest;
import com.mivalio.bridge.http.drive.response.DriverBriefInfo;
import com.mivalio.bridge.http.drive.response.DriverDetailInfo;
import com.mivalio.bridge.http.drive.response.OrderDetailInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.HashMap;
import java.util.Map;

public class OrderInfoManager {

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls build only
	 * one instance.
	 */
	private static OrderInfoManager instance;
	
	/**
	 * Key 0L holds the active order in addition to its entry under its own id; getActiveOrder
	 * reads that key.
	 */
	private Map<Long, Order> orderMap;
	
	private Order lastOrder;
	
	/**
	 * The passenger's pid and token are copied from stored user info only when that user exists
	 * and isValid; otherwise the passenger keeps its defaults.
	 */
	private OrderInfoManager(){
		orderMap = new HashMap<Long, Order>();

		passenger = new Passenger();
		KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		KDPreferenceDrive kdPreferenceDrive = kdPreferenceManager.getKDPreferenceDrive();
		KDPreferenceDrive.DdUser user = kdPreferenceDrive.getUserInfo();
		if(user != null && user.isValid()){
			passenger.id = user.getPid();
			passenger.name = user.getToken();
		}
	}

	/**
	 * Returns null until setActiverOrder has run at least once.
	 */
	public Order getActiveOrder(){
		Order active = orderMap.get(0L);
		return active;
	}

	/**
	 * A null order is logged and returned as null; any other order is forced to NEW (code 1) and
	 * made active.
	 */
	public Order newOrder(Order order){
		if(order == null){
			PLog.logError("OrderInfoManager", "neworder err : order is null !");
		}else{
			PLog.logDebug("OrderInfoManager", "newOrder oid: " + order.orderId );
			order.setOrderState(OrderState.NEW.code);
			setActiverOrder(order);
		}
		return order;
	}

	/**
	 * Does nothing when there is no active order. Storing the order again keeps both map keys in
	 * place and turns polling on again.
	 */
	public void updateActiveOrderState(int code){
		Order order = getActiveOrder();
		if(order != null){
			order.setOrderState(code);
			setActiverOrder(order);
		}
	}

	/**
	 * order must be non-null since its orderId is read. It is stored under its id and under 0L,
	 * then polling is switched on through OrderStateManager.
	 */
	public void setActiverOrder(Order order){
		orderMap.put(order.orderId, order);
		orderMap.put(0L, order);
		
		OrderStateManager.getInstance().updatePollingState(true);
	}
	
	public Order getOrder(long oid){
		return orderMap.get(oid);
	}
	
	/**
	 * A cached order is announced at once with cached data and no network call; otherwise the
	 * event follows the HTTP response.
	 */
	public void notifyOrderUpdate(long oid){
		if(orderMap.containsKey(oid)){
			Order order = orderMap.get(oid);
			OrderUpdateEvent event = new OrderUpdateEvent(order);
			EventManager.getDefault().register(event);
		}else{
			fetchOrderDetail(null, oid);
		}
	}
	
	/**
	 * The action string rides on the event so listeners can tell which call produced it.
	 */
	public void notifyOrderUpdateTagged(String action,long oid){
		if(orderMap.containsKey(oid)){
			Order order = orderMap.get(oid);
			OrderUpdateEvent event = new OrderUpdateEvent(order);
			event.action = action;
			EventManager.getDefault().register(event);
		}else{
			fetchOrderDetail(action, oid);
		}
	}

	/**
	 * Always goes to the network, even when the order is cached.
	 */
	public void queryOrderDetail(String action,long oid){
		fetchOrderDetail(action,oid);
	}
	
	private void fetchOrderDetail(final String action, final long oid){
		OrderDetailRequest req = new OrderDetailRequest();
		req.oid = oid;
		KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
		kdHttpManager.send("OrderInfoManager", req, new KDHttpManager.KDHttpListener<OrderDetailInfo>() {
			@Override
			public void onResult(OrderDetailInfo orderDetailInfo) {
				PLog.logDebug("OrderInfoManager", "queryOrderDetail onKDHttpRequestSuccess--> "  + action);
				// Route points are converted in place on the response, and the Order later keeps
				// this same list.
				if( orderDetailInfo.drivingRoads != null){
					int size = orderDetailInfo.drivingRoads.size();
					for(int i = 0;i<size ;i++){
						OrderDetailInfo.DrivingRoad road =  orderDetailInfo.drivingRoads.get(i);
						KDLatLng latlng = KDGeoCoordinateSystemFacade.convertFromGaode(road.lat, road.lng);
						road.lat = latlng.getLat();
						road.lng = latlng.getLng();
					}
				}
				// Reusing the cached object keeps its Driver and the fields the response does not
				// set, such as sendType.
				Order order;
				if(orderMap.containsKey(oid)){
					order = orderMap.get(oid);
				}else {
					order = new Order(oid);
				}
				KDLatLng latLng = KDGeoCoordinateSystemFacade.convertFromGaode(orderDetailInfo.startLat, orderDetailInfo.startLng);
				orderDetailInfo.startLat  = latLng.getLat();
				orderDetailInfo.startLng = latLng.getLng();
				// A 0,0 end point is passed on unconverted, while the start point is always
				// converted.
				if(orderDetailInfo.endLat == 0 && orderDetailInfo.endLng == 0){
					PLog.logDebug("OrderInfoManager", "经纬度都为0，不转成百度坐标");
				}else{
					latLng = KDGeoCoordinateSystemFacade.convertFromGaode(orderDetailInfo.endLat, orderDetailInfo.endLng);
					orderDetailInfo.endLat  = latLng.getLat();
					orderDetailInfo.endLng = latLng.getLng();
				}
				order.updateFromDetail(orderDetailInfo);
				// When the order was already cached and active, the same object also sits under
				// key 0L, so the active slot sees the update; a newly created order is stored
				// under its id only.
				orderMap.put(order.orderId, order);
				OrderUpdateEvent event = new OrderUpdateEvent(order);
				if(action!=null){
					event.action = action;
				}
				EventManager.getDefault().register(event);
			}

			@Override
			public void onError(int code) {
				PLog.logError("OrderInfoManager", "queryOrderDetail onKDHttpRequestFailure");
				// A null order in the event tells listeners the request failed.
				OrderUpdateEvent event = new OrderUpdateEvent(null);
				EventManager.getDefault().register(event);
			}
		}, OrderDetailInfo.class);
	}

	/**
	 * If the order is not cached, no request is sent and no event is posted.
	 */
	protected void fetchDriverBrief(long oid) {
		DriverBriefInfoRequest dReq = new DriverBriefInfoRequest();
		if(orderMap.containsKey(oid)){
			final Order order = orderMap.get(oid);
			if(order!=null){
				dReq.did = order.driverId;

				KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
				kdHttpManager.send("OrderInfoManager", dReq, new KDHttpManager.KDHttpListener<DriverBriefInfo>() {
					@Override
					public void onResult(DriverBriefInfo driverBriefInfo) {
						PLog.logDebug("OrderInfoManager", "DriverBriefInfoRequest :  " + driverBriefInfo.toString());
						// Updates the order's shared Driver, and the event then carries that same
						// Driver object.
						order.updateDriverBrief(driverBriefInfo);
						DriverBriefInfoEvent event = new DriverBriefInfoEvent(order.getDriver());
						EventManager.getDefault().register(event);
					}

					@Override
					public void onError(int code) {
						PLog.logError("OrderInfoManager", "DriverBriefInfoRequest : error " + code);
						EventManager.getDefault().register(new DriverBriefInfoEvent(null));
					}
				}, DriverBriefInfo.class);

			}
		}
	}

	/**
	 * Works like fetchDriverBrief: it does nothing for an uncached order, and the event carries
	 * either the updated shared Driver or null on error.
	 */
	public void fetchDriverDetail(long oid){

		DriverDetailInfoRequest dRequest = new DriverDetailInfoRequest();
		if(orderMap.containsKey(oid)){
			final Order order = orderMap.get(oid);
			if(order!=null){
				dRequest.did = order.driverId;

				KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
				kdHttpManager.send("OrderInfoManager", dRequest, new KDHttpManager.KDHttpListener<DriverDetailInfo>() {
					@Override
					public void onResult(DriverDetailInfo driverDetailInfo) {
						PLog.logDebug("OrderInfoManager", "DriverBriefInfoRequest : success --> " + driverDetailInfo.toString());
						order.updateDriverDetail(driverDetailInfo);
						DriverDetailInfoEvent event = new DriverDetailInfoEvent(order.getDriver());
						EventManager.getDefault().register(event);
					}

					@Override
					public void onError(int code) {
						PLog.logDebug("OrderInfoManager", "DriverBriefInfoRequest : error " + code);
						EventManager.getDefault().register(new DriverDetailInfoEvent(null));
					}
				},DriverDetailInfo.class);
			}
		}
	}

	public static synchronized OrderInfoManager getInstance() {
		if(instance == null){
			instance = new OrderInfoManager();
		}
		return instance;
	}

	/**
	 * Set in the constructor and never reassigned, so getPassenger never returns null.
	 */
	private Passenger passenger;

	public Passenger getPassenger() {
		return passenger;
	}

	/**
	 * Replaces any previous last order with a fresh Order built from these values, whose driver is
	 * empty.
	 */
	public void setLastOrder(long oid,long did,int orderState,int payState,long stime){
		PLog.logDebug("OrderInfoManager", "setLastOrder oid=" + oid);
		lastOrder = new Order(oid);
		lastOrder.driverId = did;
		lastOrder.setOrderState(orderState);
		lastOrder.payState = payState;
		lastOrder.sendTime = stime;
	}

	/**
	 * An update is accepted only when both sendTime and orderId match. Once OrderStateManager
	 * reports payment finished, DriveCurrentTipFinishEvent is posted and lastOrder is cleared, so
	 * later updates are ignored until setLastOrder runs again.
	 */
	public void updateLastOrder(Order order) {
		if (order != null && lastOrder != null) {
			if (lastOrder.sendTime != order.sendTime) {
				return;
			}
			if (lastOrder.orderId != order.orderId) {
				return;
			}
			PLog.logDebug("OrderInfoManager", "updateLastOrder oid=" + order.orderId);
			lastOrder = order;
			if (OrderStateManager.getInstance().isPayFinishedForState(lastOrder.getOrderState(), lastOrder.payState)) {
				PLog.logDebug("OrderInfoManager","updateLastOrder send DriveCurrentTipFinishEvent");
				EventManager.getDefault().register(new DriveCurrentTipFinishEvent(lastOrder.orderId));
				lastOrder = null;
			}
		}
	}

}
