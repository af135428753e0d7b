/*
 * Sends the order-related requests of the special car service to the server, one public method per
 * operation. Each method wraps the caller's request in a TaxiPsgerCommand and hands it to the
 * shared HttpService. The command carries a numeric operation code, the device UUID taken from the
 * handler's context, the POST method and, in most methods, a response class. The reply goes back
 * through the TaxiHandler attached to the command. Some methods first show a progress dialog
 * through that handler. The class keeps no state between calls.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

import android.app.Activity;
import android.content.Context;

import com.normelor.platform.http.HttpService;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.action.BoxAction;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.platform.TaxiPsgerCommand;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.response.specialcar.ClientCancelOrderResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientForceCancelOrderResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientGetOrderStatusResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientListHistoryOrderResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientOrderFeeResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryHistoryInvocieResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientSendOrderResponse;
import com.selnoren.taxi.passenger.utils.Utils;
import com.lordedor.dfcar.web.bean.request.kd.CancelOrderAcceptedRequest;
import com.mivalio.bridge.http.specialcar.request.CancelOrderRequest;
import com.mivalio.bridge.http.specialcar.request.ConfirmOrderFeeRequest;
import com.mivalio.bridge.http.specialcar.request.DoubtOrderFeeRequest;
import com.lordedor.dfcar.web.bean.request.kd.DriverCommentRequest;
import com.mivalio.bridge.http.specialcar.request.GetOrderStatusRequest;
import com.mivalio.bridge.http.specialcar.request.GetPartialPayOrderRequest;
import com.mivalio.bridge.http.specialcar.request.ListHistoryOrderRequest;
import com.mivalio.bridge.http.specialcar.request.OrderFeeRequest;
import com.mivalio.bridge.http.specialcar.request.PassengerPayReportRequest;
import com.lordedor.dfcar.web.bean.request.kd.PassengerPayRequest;
import com.mivalio.bridge.http.specialcar.request.QueryLatestInvoicesRequest;
import com.mivalio.bridge.http.specialcar.request.QueryLatestOrderRequest;
import com.mivalio.bridge.http.specialcar.request.ReplenishBillRequest;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.lordedor.dfcar.web.bean.request.kd.SpecialCarCouponReportRequest;
import com.lordedor.dfcar.web.bean.response.kd.GetPartialResponse;
import com.lordedor.dfcar.web.bean.response.kd.PassengerPayResponse;

public class SpecialCarOrderService {

	/**
	 * Holds no fields, so any instance behaves the same as the one the factory shares.
	 */
	public SpecialCarOrderService() {
		super();
	}

	/**
	 * Places an order after stamping the request with client metadata, showing progressContent in
	 * a progress dialog while it runs.
	 */
	public void sendOrder(Context context, TaxiHandler handler, SendOrderRequest r, String progressContent) {
		// The token, the BoxAction value for the app instance, the timestamp, the version name and
		// the fixed OS string are set on the request here, before the dialog opens and the command
		// is built.
		r.setAi(BoxAction.getVersionToken());
		r.setAd(BoxAction.action(App.getInstance()));
		r.setTs(BoxAction.getTimeMillis());
		r.setCliver(Version.getVersionName());
		r.setOs("android");
		// The dialog is opened before the command is queued, so it is already up when the reply
		// can arrive.
		handler.showProgressDialog(progressContent, false);
		// The device UUID is read from the handler's context and passed to the command with the
		// operation code.
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		// The operation code is the only thing in this method that picks the server operation;
		// every method in this class uses a different code.
		TaxiPsgerCommand command = new TaxiPsgerCommand(76804,
				deviceId);
		command.setRequestBody(r);
		command.setMethod("POST");
		command.setResponseClass(ClientSendOrderResponse.class);
		command.setHandler(handler);
		// The handler must be set before execute, since the reply is delivered to it.
		HttpService.getInstance().execute(command);
	}

	/**
	 * Cancels an order, resolving the dialog text from the string resource id resIdDesc through
	 * the application instance.
	 */
	public void cancelOrder(TaxiHandler handler, CancelOrderRequest request, int resIdDesc) {
		handler.showProgressDialog(App.getInstance().getString(resIdDesc), false);
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76805,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientCancelOrderResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}

	/**
	 * Differs from cancelOrder in its operation code, its request and response types, and its
	 * fixed dialog text.
	 */
	public void forceCancelOrder(TaxiHandler handler, CancelOrderAcceptedRequest request) {
		// The text is read from the handler's context, not from the application instance.
		handler.showProgressDialog(handler.getContext().getString(R.string.specialcar_canceling_order), false);
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76806,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setHandler(handler);
		command.setResponseClass(ClientForceCancelOrderResponse.class);
		HttpService.getInstance().execute(command);
	}
	/** 提交司机评语 */
	public void submitDriverComment(TaxiHandler handler, DriverCommentRequest request) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76810,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	
	/** 获取订单状态 */
	public void queryOrderStatus(TaxiHandler handler, GetOrderStatusRequest request) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76807,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientGetOrderStatusResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	
	/** 获取订单费用 */
	public void queryOrderFee(TaxiHandler handler, OrderFeeRequest request, boolean showProgress) {
		if(showProgress){
			if(handler.getContext() instanceof Activity){
				Activity activity = (Activity)handler.getContext();
				// Skips showing a dialog on an activity that is already closing.
				if(!activity.isFinishing()){
					String content = activity.getString(R.string.specialcar_order_fee_details_requesting);
					handler.showProgressDialog(content, false);
				}
			}
		}
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76808,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientOrderFeeResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	
	/** 对订单金额存疑 */
	public void doubtOrderFee(TaxiHandler handler, DoubtOrderFeeRequest request) {
		String committing = App.getInstance().getString(R.string.settingactivity_committing);
		handler.showProgressDialog(committing, false);
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76809,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	
	/** 确认订单费用 */
	public void confirmOrderFee(TaxiHandler handler, ConfirmOrderFeeRequest request) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76822,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	
	/** 列举历史订单 */
	public void listHistoryOrder(TaxiHandler handler, ListHistoryOrderRequest request) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76819,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientListHistoryOrderResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	
	/** 查询最新订单信息 */
	public void queryLatestOrder(TaxiHandler handler, QueryLatestOrderRequest request){
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76821,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientListHistoryOrderResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	
	/** 查询最新账单 */
	public void queryLatestInvoices(TaxiHandler handler, QueryLatestInvoicesRequest request){
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76823,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientQueryHistoryInvocieResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}

	/**
	 * Shows the partial-paying text and expects only the generic ResponseBean in reply.
	 */
	public void replenishBill(TaxiHandler handler, ReplenishBillRequest request) {
		String txt = App.getInstance().getString(R.string.specialcar_partial_paying);
		handler.showProgressDialog(txt, false);
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76825, deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ResponseBean.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command );
	}

	/**
	 * Fetches the partial-pay order with no dialog; the reply maps to GetPartialResponse.
	 */
	public void getPartialPayOrder(TaxiHandler handler, GetPartialPayOrderRequest request) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(
				76824, deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(GetPartialResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	/**
	 * Starts a passenger payment behind a progress dialog; the reply maps to PassengerPayResponse.
	 */
	public void passengerPay(TaxiHandler handler, PassengerPayRequest request) {
		String desc = App.getInstance().getString(R.string.specialcar_minilism_paying_v_3_4);
		handler.showProgressDialog(desc, false);
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76833, deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(PassengerPayResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command );
	}

	/**
	 * Reports the payment silently and expects only the generic ResponseBean.
	 */
	public void reportPassengerPay(TaxiHandler handler, PassengerPayReportRequest request) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76834, deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ResponseBean.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	/**
	 * Opens the progress dialog with empty text, so only the dialog itself shows while the coupon
	 * report is sent.
	 */
	public void reportSpecialCarCoupon(TaxiHandler handler, SpecialCarCouponReportRequest request) {
		handler.showProgressDialog("", false);
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76831, deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ResponseBean.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
}
