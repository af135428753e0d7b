/*
 * Sends the cached special-car order request through the special-car order service and turns a
 * successful reply into a stored SpecialCarOrder. sendOrder or transferOrder starts a request with
 * this handler as the response target; handleResponse then merges the cached SendOrderRequest with
 * the server's SendOrderResponse, keeps the order in SpecialCarCache and the local database, saves
 * the trip addresses, queries user info and consumes the voucher. The outcome of each attempt goes
 * to the OnSpecialCarOrderPublishedListener, which must be set before a response arrives because
 * handleResponse calls it without a null check. showFirstPublishGuide is a separate step that
 * decides whether a first-time confirmation dialog appears before publishing.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarOrderLocationsWrapper;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientSendOrderResponse;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.mivalio.bridge.http.specialcar.response.SendOrderResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FirstPublishConfirmListener;
import unnamed.QueryDfUserInfoHandler;

public class PublishSpecialCarOrderHanlder extends TaxiHandler {

	/**
	 * Receives the end of each publishing attempt; the boolean passed is true only when building
	 * or saving the order threw an exception.
	 */
	private PublishOrderManager.OnSpecialCarOrderPublishedListener listener;
	private SpecialCarOrderLocationsWrapper locationsWrapper;
	/**
	 * 0 after sendOrder and 1 after transferOrder; handleResponse copies it onto the saved order,
	 * so the most recent of those two calls decides the flag.
	 */
	private int orderTransfer;
	private Context context;

	public PublishSpecialCarOrderHanlder(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void handleResponse(int reqId, int errorCode, String errorMsg, Object response) {
		// Only request id 76804 and the id -1 are handled, and -1 is reported as error code -200.
		// For 76804 a nonzero error code goes straight to the listener, while a zero code with a
		// response that is not a ClientSendOrderResponse reports nothing.
		if (reqId == 76804) {
			if (errorCode == 0) {
				if (response instanceof ClientSendOrderResponse) {
					try {
						hideProgressDialog();

						SendOrderResponse sendOrderResponse = ((ClientSendOrderResponse) response).getResult();
						// The order is rebuilt from the request kept in SpecialCarCache, so that
						// cache must still hold the request that was actually sent.
						SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();

						SpecialCarOrder order = new SpecialCarOrder();
						fillOrderFields(order, sendOrderRequest, sendOrderResponse);
						order.setOrderStatus((byte) 1);
						// 设置送单返回参数
						order.setSendOrderResponse(sendOrderResponse);
						// 标记已转单
						order.setOrderTransfer(orderTransfer);

						//设置city_id 为新送单接口的 city_id
						order.setCityID(sendOrderRequest.getCityId());

						// 将订单信息保存在内存和本地
						SpecialCarCache.getInstance().setOrder(order);
						// The order is cached and persisted before the listener is called, so a
						// listener reading SpecialCarCache already finds it.
						DAOFactory.createSpecialCarOrderDao(getContext()).insertOrder(order);

						//标记当前版本已经支付宝下单
						KDPreferenceManager.getSpecialCarPreference().setAlipayOrderPublished(true);

						// 通知UI，网约车已下单
						listener.onSpecialcarOrderPublishmentTransactionEnd(errorCode, errorMsg, false);

						// 保存地址：普通地址及智能提示地址
						locationsWrapper.saveStartFavoriteAddress();
						locationsWrapper.saveEndFavoriteAddress();
						locationsWrapper.saveIntelligentAddress();
						queryDfUserInfo();

						// Voucher consumption is the last step, so an exception anywhere above
						// leaves the voucher unconsumed.
						SpecialCarVoucherManager.getInstance().consumeVoucher(sendOrderRequest.getCuponId());
						//消耗优惠券
					} catch (Exception exp) {
						// Any exception on the success path is reported to the listener with the
						// third argument set to true.
						exp.printStackTrace();

						listener.onSpecialcarOrderPublishmentTransactionEnd(errorCode, errorMsg, true);
						return;
					}
				}

			} else {
				listener.onSpecialcarOrderPublishmentTransactionEnd(errorCode, errorMsg, false);
			}

		} else if (reqId == -1) {
			// 下单失败
			listener.onSpecialcarOrderPublishmentTransactionEnd(-200, errorMsg, false);
		}
	}

	/**
	 * Copies request and response fields onto order and returns that same object; handleResponse
	 * does not use the return value.
	 */
	@SuppressLint("SimpleDateFormat")
	private HistoryOrderBean fillOrderFields(SpecialCarOrder order, SendOrderRequest sendOrderRequest, SendOrderResponse sendOrderResponse) {
		order.setOid(sendOrderResponse.getOid());
		order.setStartLoc(sendOrderRequest.getStartLoc());
		order.setEndLoc(sendOrderRequest.getEndLoc());
		@SuppressLint("SimpleDateFormat")
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Order type 1 gets an order time five minutes from now instead of the request's own time;
		// every other type formats the time carried by the request.
		if (sendOrderRequest.getOrderType() == 1) {
			setOrderTime(order, sdf);
		} else {
			order.setOrderTime(TimeUtils.formatServerTime(sendOrderRequest.getOrderTime()));
		}

		order.setOrderType(sendOrderRequest.getOrderType().byteValue());
		order.setPublishTime(sdf.format(new Date()));
		// A missing timeout becomes 200 and a missing coupon value becomes 0.0, while a null
		// coupon id or product id leaves that field of the order unset.
		order.setTimeout((sendOrderResponse.getTimeout() == null ? 200 : sendOrderResponse.getTimeout()));
		order.setPname(sendOrderRequest.getPname());
		order.setPmob(sendOrderRequest.getPmob());

		if (sendOrderRequest.getCuponId() != null) {
			order.setCuponId(sendOrderRequest.getCuponId());
		}

		order.setCuponVal((sendOrderRequest.getCuponVal() == null ? 0.0 : sendOrderRequest.getCuponVal().doubleValue()));

		if (sendOrderRequest.getProductId() != null) {
			order.setProductId(sendOrderRequest.getProductId().longValue());
		}

		return order;
	}

	private void setOrderTime(SpecialCarOrder order, final SimpleDateFormat sdf) {
		// 5 * 60 * 1000 = 300000 ms, so the time is five minutes ahead of the device clock,
		// shifted by TimeUtils.getLocalOffsetFromGmt8() before formatServerTime formats it.
		String time = TimeUtils.formatServerTime(5 * 60 * 1000 + System.currentTimeMillis() + TimeUtils.getLocalOffsetFromGmt8());
		PLog.debug("com_selnoren_taxi", "===" + time);

		order.setOrderTime(time);
	}

	public void setListener(PublishOrderManager.OnSpecialCarOrderPublishedListener listener) {
		this.listener = listener;
	}

	/**
	 * Resends the same cached request with the transfer progress text and sets orderTransfer to 1;
	 * unlike sendOrder it does not build a new locationsWrapper.
	 */
	public void transferOrder() {
		this.orderTransfer = 1;
		SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
		SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().sendOrder(context, this, sendOrderRequest, App.getInstance().getString(R.string.transfering_order));
	}

	/**
	 * Reads the cached request, sets the transfer flag to 0 and dispatches the request with this
	 * handler as the response target.
	 */
	public void sendOrder() {
		final SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
		this.orderTransfer = 0;
		SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().sendOrder(context, this, sendOrderRequest, App.getInstance().getString(R.string.special_car_order_confirmation_sending));

		// Built only here, after dispatch; the success path in handleResponse saves addresses
		// through it, so a transferOrder relies on the wrapper left by an earlier sendOrder.
		locationsWrapper = new SpecialCarOrderLocationsWrapper(context, sendOrderRequest.getCityId(), sendOrderRequest.getStartLoc(), sendOrderRequest.getEndLoc());
	}

	/**
	 * 首次支付宝下单提示框的回调
	 *
	 */
	public interface OnFirstPublishConfirmCallback {
		void onFirstPublishConfirm();

		void onFirstPublishCancel();

		void onNoNeedShowAlipayNoticeDialog();
	}

	/**
	 * Shows the first-publish dialog when the guide preference asks for it, with a
	 * FirstPublishConfirmListener wrapping this handler and callback; otherwise it calls
	 * onNoNeedShowAlipayNoticeDialog directly, skipping that when callback is null.
	 */
	public void showFirstPublishGuide(KDAlertDialogTransListener alertListener, final OnFirstPublishConfirmCallback callback) {
		boolean isShowFirstPublishGuide = KDPreferenceManager.getGuidePreference().shouldShowAlertDialog();
		if (isShowFirstPublishGuide) {
			View view = LayoutInflater.from(context).inflate(R.layout.show_first_publish_sp_car_guide_layout, null);
			TextView tvTitle = ((TextView) view.findViewById(R.id.vice_tittle_pay));
			tvTitle.getPaint().setFakeBoldText(true);

			// 首次支付宝叫车提示，由用户确认或取消
			alertListener.getNewAlertDialogUtils().showCustomDialog(context, view, context.getString(R.string.alipay_alert_sp_car_confirm_call), context.getString(R.string.alipay_alert_sp_car_cancel_call),
					new FirstPublishConfirmListener(this,callback),
					false, false, null);
		} else {
			if (callback != null) {
				callback.onNoNeedShowAlipayNoticeDialog();
			}
		}
	}
	
	/**
	 * Called after a successful publish; the uid is the session user's pid and the reply goes to a
	 * QueryDfUserInfoHandler bound to this handler.
	 */
	private void queryDfUserInfo() {
		QueryDfUserInfoRequest request = new QueryDfUserInfoRequest();
		request.setUid(App.getInstance().getUserSession().getUserInfo().getPid());
		SpecialCarServiceFactory.getInstance().getCreditCardService().queryDfUserInfo(new QueryDfUserInfoHandler(this, context), request, null);
	}
	

	/** 发出专车订单, 发出后在调用方的线程上运行 afterSend */
	public void publish(Object host, Runnable afterSend) {
		// afterSend runs as soon as the request has been dispatched, before handleResponse can
		// have received any reply.
		sendOrder();
		afterSend.run();
	}

	public void publishOrder(Object host, Runnable afterSend) {
		publish(host, afterSend);
	}
}
