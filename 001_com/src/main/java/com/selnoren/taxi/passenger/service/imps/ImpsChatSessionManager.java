/*
 * Turns server push primitives into local effects: writes to the order records and chat tables
 * through the content resolver, updates to the cached special-car order and its DAO, broadcasts,
 * notifications, sounds and follow-up requests. The constructor registers this object with the
 * transaction manager for a fixed set of command codes, and accept switches on the code and parses
 * the JSON result into the bean for that case. Chat and system messages are checked against the
 * order record (queried by order_id), stored, and then passed to onNewMessageNotice, which bumps
 * the unread count and picks a notification or a sound depending on whether a session is open for
 * that id. Media messages are inserted first and then downloaded on the inherited handler, with a
 * listener holding the inserted row's Uri. Messages without an order id are filed under the key
 * "assist".
 */
package com.selnoren.taxi.passenger.service.imps;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.audio.MySoundPool;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.domain.ChatMessage;
import com.selnoren.taxi.passenger.domain.DriverNearByInfo;
import com.selnoren.taxi.passenger.domain.LogMsg;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.domain.Primitive;
import com.selnoren.taxi.domain.SystemMessage;
import com.selnoren.taxi.passenger.galhttprequest.GalDownloadParams;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.logs.FLog;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.manager.publishorder.AcceptedOrdersCache;
import com.selnoren.taxi.passenger.manager.ristcontroller.RiskControllerManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.DriveConfirmEventResult;
import com.mivalio.bridge.http.taxi.response.VieResponse;
import com.selnoren.taxi.passenger.service.CoreService;
import com.selnoren.taxi.passenger.service.engine.ChatSession;
import com.selnoren.taxi.passenger.service.engine.ChatSessionManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.gardevia.android.Gardevia;
import com.lordedor.dfcar.web.bean.request.kd.notify.CarPoolSuggestionBean;
import com.lordedor.dfcar.web.bean.request.kd.notify.ClientOrderInfo;
import com.lordedor.dfcar.web.bean.request.kd.notify.DeductionsDoneResponse;
import com.mivalio.bridge.http.specialcar.response.ServiceDoneResponse;
import com.mivalio.bridge.http.specialcar.request.SpecialcarFeeChange;
import com.mivalio.bridge.http.specialcar.response.StartServiceResponse;

import java.io.File;
import java.io.IOException;

import unnamed.LocateUploadCallback;
import unnamed.ChatDownloadFinishListener;
import unnamed.PrimitiveCallback;

public class ImpsChatSessionManager extends ChatSessionManager implements
		PrimitiveCallback {
	private final String tag = ImpsChatSessionManager.class.getSimpleName();

	/**
	 * Supplies the core service and the transaction manager to the constructor.
	 */
	private ImpsConnection connection; 
	private ImpsTransactionManager transactionManager;

	/**
	 * Static accessor that lets code holding a manager reach its inherited service field.
	 */
	public static CoreService getService(ImpsChatSessionManager manager) {
		return manager.service;
	}

	public ImpsChatSessionManager(ImpsConnection connection) {
		this.connection = connection;
		// The inherited service field is assigned before the callbacks are registered, because the
		// handlers below use it for the content resolver and for broadcasts.
		service = this.connection.coreService;
		this.transactionManager = connection.getTransactionManager();
		// Each setCallback routes one command code to accept; a code not registered here never
		// reaches accept through this manager, and any other code falls into its default branch.
		this.transactionManager.setCallback(8003, this); // 订单被接收
		this.transactionManager.setCallback(8006, this); // 司机发送文字、语音、图片消息
		this.transactionManager.setCallback(8010, this); // 系统消息
		this.transactionManager.setCallback(8012, this); // 订单过期
		this.transactionManager.setCallback(8013, this); // 推送附近taxi
		this.transactionManager.setCallback(8801, this); // 预约叫车接单，预约叫车被司机抢单
		this.transactionManager.setCallback(8802, this); // 预约叫车，换单
		this.transactionManager.setCallback(8803, this); // 特快专车，司机已到达
		this.transactionManager.setCallback(8804, this); // 特快专车，开始服务
		this.transactionManager.setCallback(8806, this); // 特快专车，服务完成
		this.transactionManager.setCallback(8805, this); // 特快专车，费用扣额完成
		this.transactionManager.setCallback(8808, this); // 特快专车，费用变更
		this.transactionManager.setCallback(9105, this); // 拼车推荐
		this.transactionManager.setCallback(9104, this); // 竞单
		this.transactionManager.setCallback(9120, this); // 订单被终端上报到达乘客位置召应
		this.transactionManager.setCallback(9003, this); // 服务下发日志上传端点
	}

	/**
	 * Records an analytics event whose name depends on whether the record DAO marks this order as
	 * a voice order.
	 */
	private void reportOrderAccepted(String oid) {
		boolean isVoice = DAOFactory.getRecordDao().isVoiceOrder(oid);
		if (isVoice) {
			Gardevia.onEvent("VoiceOrderAccepted");
		} else {
			Gardevia.onEvent("TextOrderAccepted");
		}
	}

	/**
	 * Entry point for every registered code; each case parses primitive.getResult() into its own
	 * bean and ends with break, so exactly one case runs per push.
	 */
	@Override
	public void accept(Primitive primitive) {
		switch (primitive.getCmd()) {
			case 8003: { // 订单被接受
				OrderInfo orderInfo = JsonUtil.fromJson(primitive.getResult(), OrderInfo.class);
				// Guards against repeated pushes: the order is stored and announced only if
				// AcceptedOrdersCache does not have it yet and its record row has an empty car
				// number. hasNoDriver returns false when no row exists, so an order unknown to the
				// records is skipped.
				if (!AcceptedOrdersCache.isAccepted(orderInfo.getOid()) && hasNoDriver(orderInfo.getOid())) {
					AcceptedOrdersCache.cacheOrder(orderInfo);
					DAOFactory.getRecordDao().saveOrderInfo(orderInfo);
					DAOFactory.getOrderPayDao().insertPayChannel(orderInfo);
					App.getInstance().getBroadcastReceiver().sendOrderAcceptBroad(orderInfo);
					reportOrderAccepted(orderInfo.getOid());
				}
				// Command 80000 is sent whether or not the order was handled as new.
				App.getInstance().getCoreServiceManager().sendCommand(80000);
				break;
			}
			case 8006: {
				//司机会话
				ChatMessage chatMessage = JsonUtil.fromJson(primitive.getResult(), ChatMessage.class);
				if (chatMessage == null)
					break;
				// Giving an empty oid the key "assist" means shouldAcceptMessage always accepts it
				// and the unread-important-notice branch below fires.
				if (TextUtils.isEmpty(chatMessage.getOid()))
					chatMessage.setOid("assist");
				// Only messages for "assist", or for an order whose evaluate state is not-aboard
				// or waiting-for-confirm and whose order_delete is 0, are saved and broadcast.
				if (shouldAcceptMessage(chatMessage.getOid())) {
					 saveMessage(chatMessage);
					 //角标等相关通知
					Intent intent = new Intent("PUSH_TALK");
					intent.putExtra("oid", chatMessage.getOid());
					BroadcastUtil.sendUniqueBroadcast(service, intent);
					if ("assist".equals(chatMessage.getOid())) {
						Intent newIntent = new Intent("UNREAD_IMPORTANT_NOTICE");
						BroadcastUtil.sendUniqueBroadcast(App.getInstance(), newIntent);
					} else {
						Intent newTalkIntent = new Intent();
						newTalkIntent.setAction("driverMessage");
						newTalkIntent.putExtra("oid", chatMessage.getOid());
						BroadcastUtil.sendUniqueBroadcast(service, newTalkIntent);
					}
				}
				break;
			}
			case 8010: { 
				SystemMessage systemMessage = JsonUtil.fromJson(primitive.getResult(), SystemMessage.class);
				if (TextUtils.isEmpty(systemMessage.getOid()))
					systemMessage.setOid("assist");
				// An empty oid also becomes "assist" here, but the message is then kept only if a
				// record row with order_id "assist" exists, since hasOrder queries by that value.
				if (!hasOrder(systemMessage.getOid()))
					break;
				if (DAOFactory.getRecordDao().shouldIgnoreSystemMessage(systemMessage.getOid())) {
					break;
				}
				// The raw JSON result is stored, not the parsed bean, so the full push body ends
				// up in the content column.
				insertSystemMessage(primitive.getResult());
				onNewMessageNotice(systemMessage.getOid());
				break;
			}
			case 8012: // 过期
				handleExpiredPush(primitive);
				break;
			case 8013: { // 附近出租车
				DriverNearByInfo driverNearByInfo = JsonUtil.
											fromJson(primitive.getResult(), DriverNearByInfo.class);
				Intent intent = new Intent("TAXI_NEAR_BY");
				intent.putExtra("info", driverNearByInfo);
				BroadcastUtil.sendUniqueBroadcast(service, intent);
				break;
			}
			case 8801: { // 预约叫车，司机接单后
				ClientOrderInfo info = JsonUtil.fromJson(
						primitive.getResult(), ClientOrderInfo.class);
				PLog.debug("com_selnoren_taxi", "\u6536\u5230\u5546\u52a1\u8f66\u8ba2\u5355\u88ab\u62a2\u7684tcp\u63a8\u9001");
				// Special-car pushes are applied only when the cache holds an order with the same
				// oid; pushes for any other order are dropped.
				if (info != null && isCurrentSpecialOrder(info.getOid())) {
					boolean isExisted = DAOFactory.createSpecialCarOrderDao(
							service).hasOrder(info.getOid());
					// When the DAO has no row for this oid, only a not-existed broadcast carrying
					// the oid is sent and no state changes.
					if (isExisted) {
						// With pre_auth_result 1 only the cache is updated and the accept
						// broadcast sent. Any other value also vibrates for 1000 ms, shows a
						// notification when the app is in the background, persists the client info
						// and status 4 through the DAO, plays the accepted sound and sends command
						// 80000.
						if (info.getPre_auth_result() == 1) {
							SpecialCarCache.getInstance().getOrder().setClientOrderInfo(info);
							SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 4);
							App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad(
									"SPECIAL_CAR_PUSH_ACCEPT");
						} else {
							Vibrator vibrator = (Vibrator) App.getInstance()
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(1000L);
							if (!Utils.isAppInForeground()) {
								Notifier.getInstance(service)
										.showContactNotification(1);// 弹窗
							}
							// 写入缓存
							SpecialCarCache.getInstance().getOrder().setClientOrderInfo(info);
							SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 4);
							DAOFactory.createSpecialCarOrderDao(service)
									.saveClientOrderInfo(info.getOid(), info);
							DAOFactory.createSpecialCarOrderDao(service)
									.updateOrderStatus(info.getOid(), 4);
							App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad(
									"SPECIAL_CAR_PUSH_ACCEPT");
							MySoundPool.getInstance().playSound(MySoundPool.orderAcceptedSound);
							 App.getInstance().getCoreServiceManager().sendCommand(80000);
						}
					} else {
						Intent intent = new Intent(
								"SPECIAL_CAR_PUSH_ACCEPT_NOT_EXISTED_OID");
						intent.putExtra("oid", info.getOid());
						BroadcastUtil.sendUniqueBroadcast(App.getInstance(), intent);
					}
				}
				break;
			}
			case 8802: { // 预约叫车 换单商务车又被接了单
				ClientOrderInfo newClientOrderInfo = JsonUtil.fromJson(
						primitive.getResult(), ClientOrderInfo.class);
				PLog.debug("com_selnoren_taxi", "\u6536\u5230\u5546\u52a1\u8f66\u66f4\u6362\u53f8\u673a\u7684tcp\u63a8\u9001");
				// Replaces the cached and stored client info without touching the order status.
				if (newClientOrderInfo != null && isCurrentSpecialOrder(newClientOrderInfo.getOid())) {
				
					SpecialCarCache.getInstance().getOrder().setClientOrderInfo(newClientOrderInfo);
					DAOFactory.createSpecialCarOrderDao(service).saveClientOrderInfo(newClientOrderInfo.getOid(), newClientOrderInfo);
					App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad(
							"SPECIAL_CAR_PUSH_DRIVER_CHANGE");
					App.getInstance().getCoreServiceManager().sendCommand(80000);
				}
				break;
			}
			case 8803: { // 特快专车，专车司机到达
				ClientOrderInfo newClientOrderInfo = JsonUtil
						.fromJson(primitive.getResult(), ClientOrderInfo.class);
				PLog.debug("com_selnoren_taxi", "\u6536\u5230\u5546\u52a1\u8f66\u53f8\u673a\u5df2\u5230\u8fbe\u7684tcp\u63a8\u9001");
				if (newClientOrderInfo != null && isCurrentSpecialOrder(newClientOrderInfo.getOid())) {
					
					// The arrival broadcast fires only when the cached status is not already 10,
					// so a repeated push updates data silently. The status must be read before
					// setOrderStatus below, or the check would always see 10.
					if (10 != SpecialCarCache
							.getInstance().getOrder().getOrderStatus().byteValue()) {
						App.getInstance().getBroadcastReceiver()
								.sendSpecialCarOrderAcceptBroad(
										"SPECIAL_CAR_PUSH_DRIVER_ARRIVED");
					}
					SpecialCarCache.getInstance().getOrder().setClientOrderInfo(newClientOrderInfo);
					SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 10);
					DAOFactory.createSpecialCarOrderDao(service).saveClientOrderInfo(
							newClientOrderInfo.getOid(), newClientOrderInfo);
					DAOFactory.createSpecialCarOrderDao(service).updateOrderStatus(
							newClientOrderInfo.getOid(),
							10);
					 App.getInstance().getCoreServiceManager().sendCommand(80000);
				}
				break;
			}
			case 8804: { // 特快专车，专车司机开始提供服务
				StartServiceResponse response = JsonUtil.fromJson(
						primitive.getResult(), StartServiceResponse.class);
				PLog.debug("com_selnoren_taxi", "\u6536\u5230\u5546\u52a1\u8f66\u5f00\u59cb\u670d\u52a1\u7684tcp\u63a8\u9001");
				if (response != null && isCurrentSpecialOrder(response.getOid())) {
					
					// Same pattern with status 5; the serving-page guide flag is marked only when
					// the status is not already 5.
					if (5 != SpecialCarCache
							.getInstance().getOrder().getOrderStatus().byteValue()) {
						App.getInstance().getBroadcastReceiver()
								.sendSpecialCarOrderAcceptBroad(
										"SPECIAL_CAR_PUSH_START_SERVICE");
						KDPreferenceManager.getGuidePreference()
							.markEnteredServingPage();
					}
					SpecialCarCache.getInstance().getOrder().setServiceTime(response.getStime());
					SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 5);
					// updateOrder writes the whole cached order, including the service time just
					// set, and updateOrderStatus then writes the status by oid.
					DAOFactory.createSpecialCarOrderDao(service).updateOrder(SpecialCarCache.getInstance().getOrder());
					DAOFactory.createSpecialCarOrderDao(service).updateOrderStatus(
							response.getOid(),
							5);
					 App.getInstance().getCoreServiceManager().sendCommand(80000);
				}
				break;
			}
			case 8805: { // 特快专车，费用扣额完成
				DeductionsDoneResponse response = JsonUtil.fromJson(
						primitive.getResult(), DeductionsDoneResponse.class);
				// This case is not gated by isCurrentSpecialOrder. Order status 3 only updates the
				// stored status, any other value saves the whole deduction result, and both paths
				// send the fee broadcast and request fee detail for that oid.
				if (response != null) {
					if (response.getOrder_status() == 3) {
						DAOFactory.createSpecialCarOrderDao(service).updateOrderStatus(
								response.getOid(),
								3);
					} else {
						DAOFactory.createSpecialCarOrderDao(service).saveDeductionsDone(response);
					}
					App.getInstance().getBroadcastReceiver()
							.sendSpecialcarOrderFeeDeductionBroadcast(
									response.getOid());
					App.getInstance().getActionManager().getGetFeeDetailAction().requestFeeDetail(response.getOid());
				}
				break;
			}
			case 8806: { // 特快专车，专车司机完成服务
				ServiceDoneResponse response = JsonUtil.fromJson(
						primitive.getResult(), ServiceDoneResponse.class);
				PLog.debug("com_selnoren_taxi", "\u6536\u5230\u5546\u52a1\u8f66\u670d\u52a1\u5b8c\u6210\u7684tcp\u63a8\u9001");
				if (response != null && isCurrentSpecialOrder(response.getOid())) {
					
					// Same pattern with status 6; the end-of-service broadcast is skipped when the
					// cache already shows 6.
					if (6 != SpecialCarCache
							.getInstance().getOrder().getOrderStatus().byteValue()) {
						App.getInstance().getBroadcastReceiver()
								.sendSpecialCarOrderAcceptBroad(
										"SPECIAL_CAR_PUSH_END_SERVICE");
					}
					SpecialCarCache.getInstance().getOrder().setmServiceDoneResponseBean(response);
					SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 6);
					DAOFactory.createSpecialCarOrderDao(service).saveServiceDone(response);
					DAOFactory.createSpecialCarOrderDao(service).updateOrderStatus(response.getOid(), 6);
					 App.getInstance().getCoreServiceManager().sendCommand(80000);
				}
				break;
			}
			case 8808: { // 特快专车，费用变更
				SpecialcarFeeChange specialcarFeeChange = JsonUtil.fromJson(
						primitive.getResult(), SpecialcarFeeChange.class);
				// Both the broadcast and the fee-detail request need a non-empty oid, so pushes
				// without one are ignored.
				if (specialcarFeeChange != null && !TextUtils.isEmpty(specialcarFeeChange.getOid())) {
					App.getInstance().getBroadcastReceiver().sendSpecialcarOrderFeeChangedBroadcast(specialcarFeeChange.getOid());
					App.getInstance().getActionManager().getGetFeeDetailAction().requestFeeDetail(specialcarFeeChange.getOid());
				}
				break;
			}
			case 9003: { // 服务器下发日志上传请求
				LogMsg logResult = JsonUtil.fromJson(primitive.getResult(), LogMsg.class);
				// A parsed LogMsg goes to FLog.sendUpload; when parsing yields null,
				// FLog.uploadNow runs instead.
				if (logResult != null) {
					FLog.sendUpload(logResult);
				} else {
					FLog.uploadNow();
				}
				break;
			}
			case 9104: { // 竞单
				PLog.info(tag, "\u7ade\u5355:" + primitive.getResult());
				VieResponse vieResponse = JsonUtil.fromJson(primitive.getResult(), VieResponse.class);
				if (vieResponse != null) {
					App.getInstance().getBroadcastReceiver().sendVieBroadcast(vieResponse);
				}
				break;
			}
			case 9105: { //拼车推荐
				CarPoolSuggestionBean carPoolSuggest = JsonUtil.fromJson(primitive.getResult(), CarPoolSuggestionBean.class);
				if (carPoolSuggest != null && !TextUtils.isEmpty(carPoolSuggest.getCarpoolsuggest())) {
					App.getInstance().getBroadcastReceiver().sendCarPoolSuggestBroadcast(carPoolSuggest.getCarpoolsuggest());
				}
				break;
			}
			
			case 9120: { //订单被终端上报到达乘客位置召应 
				DriveConfirmEventResult result = JsonUtil.fromJson(primitive.getResult(), DriveConfirmEventResult.class);
				if (result != null) {
					LocateOnceProxy proxy = new LocateOnceProxy();
					// A one-shot location request runs with a callback holding this manager and
					// the event. Separately, type 0 starts a risk upload with 6, type 1 with 7,
					// and other types start none.
					proxy.locate(new LocateUploadCallback(this, result));
					switch (result.getType()) {
					case 0:
						RiskControllerManager.getInstance().startUpload(6);
						break;
					case 1:
						RiskControllerManager.getInstance().startUpload(7);
						break;
					default:
						break;
					}
				}
				break;
			} 
			default:
				break;
		}

	}

	/**
	 * True only when the cache holds an order and the non-empty oid equals its oid; for example,
	 * cached "A" and pushed "B" gives false.
	 */
	private boolean isCurrentSpecialOrder(String oid) {
		return SpecialCarCache.getInstance().getOrder() != null
				&& !TextUtils.isEmpty(oid)
				&& oid.equals(SpecialCarCache.getInstance().getOrder()
						.getOid());
	}

	/**
	 * Same oid match as isCurrentSpecialOrder, plus the new status must differ from the cached
	 * one; for example, cached status 5 and newStatus 5 gives false.
	 */
	private boolean isOrderStatusChanged(String oid, int newStatus) {
		return (SpecialCarCache.getInstance().getOrder() != null
				&& !TextUtils.isEmpty(oid) && oid.equals(SpecialCarCache
				.getInstance().getOrder().getOid())) && (newStatus != SpecialCarCache
				.getInstance().getOrder().getOrderStatus().byteValue());
	}

	/**
	 * 处理订单过期推送
	 * 
	 * @param primitive
	 */
	private void handleExpiredPush(Primitive primitive) {
		OrderInfo orderInfo = JsonUtil.fromJson(
				primitive.getResult(), OrderInfo.class);
		// The record is marked PUSH_EXPIRED only if the record DAO shows the order as neither
		// accepted nor cancelled. The update matches both the current user id and the order id, so
		// rows of other users stay untouched.
		if (!DAOFactory.getRecordDao().isOrderAccepted(orderInfo.getOid())
				&& !DAOFactory.getRecordDao().isCancelled(orderInfo.getOid())) {
			ContentValues values = new ContentValues();
			values.put("name", "PUSH_EXPIRED");
			service.getContentResolver().update(TaxiURIField.RECORDS_URI, values,
					"user_id=? and order_id=?",
					new String[] { App.getInstance().getUserSession().getUserId(), orderInfo.getOid() });
			service.sendBroadcast(new Intent("PUSH_EXPIRED")); // 发送通知
		}
		// Command 80000 is sent even when the expiry was ignored.
		App.getInstance().getCoreServiceManager().sendCommand(80000);
	}

	@Override
	protected void onMessage(ChatSession session, ChatMessage message) {

	}

	/**
	 * Returns order_type from the first matching record row, or -1 when no row exists; the records
	 * are queried twice, once in hasOrder and once here.
	 */
	public int getOrderType(String oid) {
		int type = -1;
		if (hasOrder(oid)) {
			Cursor cursor = queryOrder(oid);
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						type = cursor.getInt(cursor.getColumnIndex("order_type"));
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return type;
	}

	/**
	 * Selects all record columns by order_id only, with no user filter; the caller owns the cursor
	 * and must close it.
	 */
	private Cursor queryOrder(String oid) {
		return service.getContentResolver().query(TaxiURIField.RECORDS_URI, null, "order_id=?",
				new String[] { oid }, null);
	}

	/**
	 * True when at least one record row has this order_id.
	 */
	private boolean hasOrder(String oid) {
		Cursor cursor = queryOrder(oid);
		try {
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * "assist" is always accepted. Otherwise the first row's evaluate and stime give the evaluate
	 * state, and the message is accepted only for not-aboard or waiting-for-confirm with
	 * order_delete 0. For example, not-aboard with order_delete 1 gives false, and no row gives
	 * false.
	 */
	private boolean shouldAcceptMessage(String oid) {
		if ("assist".equals(oid)) {
			return true;
		}
		Cursor cursor = queryOrder(oid);
		try {
			if (cursor.moveToFirst()) {
				int evaluate = cursor.getInt(cursor.getColumnIndex("evaluate"));
				long stime = cursor.getLong(cursor.getColumnIndex("stime"));
				
				int orderDelete = cursor.getInt(cursor.getColumnIndex("order_delete"));
				
				EvaluateManager.EvaluateState state = EvaluateManager
						.getEvaluateState(evaluate, stime);

				if (state == EvaluateManager.EvaluateState.STATE_NOT_ABOARD) {	
					if (orderDelete == 0)
						return true;
					else
						return false;
				} else if (state == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM) {
					if (orderDelete == 0)
						return true;
					else
						return false;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 插入系统消息
	 */
	private void insertSystemMessage(String result) {
		// The content column holds the full JSON result with type 9 and mark_read 0. The
		// unread-important-notice broadcast follows each insert.
		SystemMessage systemMessage = JsonUtil.fromJson(result, SystemMessage.class);
		PLog.debug("com_selnoren_taxi", "insert is " + systemMessage.getMsg());
		ContentValues values = new ContentValues();
		values.put("user_id", App.getInstance().getUserSession().getUserId());
		values.put("order_id", systemMessage.getOid());
		values.put("type", Integer.valueOf(9));
		values.put("mark_read", 0);
		values.put("content", result);
		service.getContentResolver().insert(TaxiURIField.CHAT_SMS_URI, values);
		Intent intent = new Intent("UNREAD_IMPORTANT_NOTICE");
		BroadcastUtil.sendUniqueBroadcast(App.getInstance(), intent);
	}

	/**
	 * 保存消息
	 */
	private void saveMessage(ChatMessage message) {
		// Type 1 is text; every other type takes the media path, which handles 2 (voice) and 3
		// (image).
		if (message.getType() == 1) {
			saveTextMessage(message);
		} else {
			saveMediaMessage(message);
		}
	}

	/**
	 * 保存文字消息
	 */
	private void saveTextMessage(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("user_id", App.getInstance().getUserSession().getUserId());
		values.put("order_id", message.getOid());
		// Text rows get source 0 and status 2, while media rows below get status 4.
		values.put("source", Integer.valueOf(0));
		values.put("type", Integer.valueOf(message.getType()));
		values.put("mark_read", 0);
		values.put("content", message.getTxt());
		// 客服消息带有服务器时间时，以其作为创建时间
		if (!TextUtils.isEmpty(message.getOid()) && message.getOid().equals("assist") && message.getUpt() != 0L) {
			values.put("created", Long.valueOf(message.getUpt()));
		}
		values.put("status", 2);
		service.getContentResolver().insert(TaxiURIField.CHAT_SMS_URI, values);
		// The notice step updates the order record's unread count and then shows a notification or
		// plays a sound.
		onNewMessageNotice(message.getOid());
	}

	/**
	 * 保存媒体消息
	 */
	private void saveMediaMessage(ChatMessage message) {
		// Builds a chat row with status 4. Type 2 (voice) gets mark_read 0, voice_len and an .amr
		// path under voiceDir. Type 3 (image) gets mark_read 1 and a .png path under imageDir. Any
		// other type is inserted with no content and no download.
		int type = message.getType();
		ContentValues values = new ContentValues();
		values.put("user_id", App.getInstance().getUserSession().getUserId());
		values.put("order_id", message.getOid());
		values.put("source", Integer.valueOf(0));
		values.put("type", Integer.valueOf(type));
		values.put("status", 4);
		if (!TextUtils.isEmpty(message.getOid()) && message.getOid().equals("assist") && message.getUpt() != 0L) {
			values.put("created", Long.valueOf(message.getUpt()));
		}
		GalDownloadParams params = null;
		if (type == 2) {
			values.put("mark_read", 0);
			values.put("voice_len", Long.valueOf(message.getLength()));
			String url = String.format(URL.getFileUrlTemplate(), 
					message.getSnd(), Integer.valueOf(3));
			String path = Utils.voiceDir + "/"+ message.getSnd() + ".amr";
			// If the file id would resolve outside the target directory, the method returns before
			// the insert, so nothing is stored. For example, an id of "../x" canonicalizes to the
			// parent of voiceDir and fails the check.
			if (!isInsideDir(Utils.voiceDir, path)) {
				return;
			}
			values.put("content", url);
			params = new GalDownloadParams(url, message.getSnd(), path,
					service, R.string.sms_from);
		} else if (type == 3) {
			values.put("mark_read", 1);
			String url = String.format(URL.getFileUrlTemplate(), 
					message.getImg(), Integer.valueOf(1));
			String path = Utils.imageDir + "/" + message.getImg()+ ".png";
			if (!isInsideDir(Utils.imageDir, path)) {
				return;
			}
			values.put("content", url);
			params = new GalDownloadParams(url, message.getImg(), path,
					service, R.string.sms_from);
		}
		// The row is inserted before the download starts, so the listener can later update this
		// exact row through the returned Uri.
		Uri uri = service.getContentResolver().insert(TaxiURIField.CHAT_SMS_URI, values);
		if (params != null) {
			ChatDownLoadTaskListener listener = new ChatDownLoadTaskListener(
					service);
			// The listener receives the message type as its status, the new row's Uri, the oid as
			// its tag and a finish listener bound to this manager.
			listener.setStatus(type);
			listener.setUri(uri);
			listener.setTag(message.getOid());
			listener.setFinishListener(new ChatDownloadFinishListener(this));
			startDownload(params, listener);
		}
	}

	/**
	 * Both paths are canonicalized, and the base gets a trailing separator so that a sibling such
	 * as "/a/voice2/x" does not match base "/a/voice". Returns false when canonicalization throws
	 * IOException.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String basePath = new File(dir + "/").getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 开始下载语音，处理保存消息时的同步问题
	 *@param params  下载需要的参数
	 *@param listener 下载结果监听器
	 */
	private void startDownload(GalDownloadParams params,ChatDownLoadTaskListener listener) {
		// The download is posted to the inherited handler, so it runs in order with other posted
		// work rather than inside the push callback.
		handler.post(new DownloadTaskRunnable(this, params, listener));
	}
	
	/**
	 * Static bridge that lets other code holding a manager call the private onNewMessageNotice.
	 */
	public static void notifyNewNotice(ImpsChatSessionManager manager, String oid) {
		manager.onNewMessageNotice(oid);
	}

	private void onNewMessageNotice(String oid) {
		updateUnreadCount(oid);		
		BroadcastUtil.sendAppBroadcast(new Intent("action_new_notice_receive"));
		// With no open session, a notification is shown for "assist" or for an order whose row has
		// a car number or that has no row at all. With a session open, sound 3 plays instead.
		if (findSession(oid) == null) {
			if(!hasNoDriver(oid) || "assist".equals(oid))
				Notifier.getInstance(service).showMessageNotification(oid);
		} else {
			MySoundPool.getInstance().playSound(3);
		}
	}
	
	/**
	 * True only when a record row exists and its car_no is empty; no row gives false.
	 */
	private boolean hasNoDriver(String oid) {
		boolean result = false;
		Cursor cursor = queryOrder(oid);
		try {
			if(cursor.moveToFirst()) {
				result = true;
				ContentValues value = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, value);
				if(!TextUtils.isEmpty(value.getAsString("car_no")))
					result = false;
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Synchronized so that two calls on this manager cannot read the same count and both write
	 * count + 1. The count grows only when no session is open, for example from 2 to 3, while
	 * updated always gets the current time; the row is addressed by its _id.
	 */
	private synchronized void updateUnreadCount(String oid) {
		Cursor cursor = queryOrder(oid);
		try {
			if (cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				if (findSession(oid) == null) {
					int count = cursor.getInt(cursor.getColumnIndex("newmsg_count"));
					values.put("newmsg_count", Integer.valueOf(count + 1));
				}
				values.put("updated", Long.valueOf(System.currentTimeMillis()));
				Uri mUri = ContentUris.withAppendedId(TaxiURIField.RECORDS_URI, cursor.getInt(cursor.getColumnIndex("_id")));
				service.getContentResolver().update(mUri,values, null, null);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Scans the inherited sessions linearly, comparing keys with equals; returns null when none
	 * matches.
	 */
	private ChatSession findSession(String oid) {
		for (ChatSession session : sessions) {
			if (session.getKey().equals(oid)) {
				return session;
			}
		}
		return null;
	}

}
