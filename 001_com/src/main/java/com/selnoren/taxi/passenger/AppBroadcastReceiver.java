/*
 * Receiver that shows a toast for debug toast broadcasts and, through its send methods, packs
 * order and push data into intents for the rest of the app. On receive it acts only on
 * ACTION_TOAST_DEBUG, the single action App.registerReceivers registers it for. The send methods
 * build intents with fixed action strings and extras under literal keys that receivers must match.
 * The order-accept and special-car-accept intents go out through sendUniqueBroadcast and the
 * others through sendAppBroadcast.
 */
package com.selnoren.taxi.passenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.mivalio.bridge.http.taxi.response.VieResponse;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class AppBroadcastReceiver extends BaseBroadcastReceiver{

	/** The bundle key of a vie response. */
	public static final String VIE_TYPE = "vieType";

	
	public static final String KEY_TOAST_VALUE = "key_toast_value";
	/**
	 * App.registerReceivers uses this value as the only filter action.
	 */
	public static String ACTION_TOAST_DEBUG = "TOAST_DEBUG";

	@Override
	public void onValidReceive(Context context, Intent intent) {
		// Only the debug toast action is handled; its text comes from KEY_TOAST_VALUE and is shown
		// with the App context.
		if(intent.getAction().equals(ACTION_TOAST_DEBUG)){
			String tips = intent.getStringExtra(KEY_TOAST_VALUE);
			ToastUtils.showToastText(App.getInstance(), tips);
		}
	}
	
	public void sendOrderAcceptBroad(OrderInfo info){

		Intent i_push = new Intent("PUSH_ACCEPT");

		// 服务器重新下发新字段，通过此字段控制
		String tips = App.getInstance().getString(R.string.app_name);
		String showTip = App.getInstance().getString(R.string.app_taxi_success);
		int free = 0;
		int advId = 88888;
		// Server-sent ad fields are used only when both name and tip are present; otherwise the
		// app name, the success text, ad id 88888 and free flag 0 are sent.
		if(info.getAdvname() != null && info.getShowtip() != null){
			tips = info.getAdvname();
			showTip = info.getShowtip();
			advId = info.getAdvid();
			free = info.getIsfree();
		}
		
		// AppCode carries this receiver's hash code, which tags the receiver instance that sent
		// the intent.
		i_push.putExtra("AppCode", this.hashCode());
		i_push.putExtra("adv_name", tips);
		i_push.putExtra("adv_tip", showTip);
		i_push.putExtra("adv_id", advId);
		i_push.putExtra("isfree", free);
		i_push.putExtra("oid", info.getOid());
		i_push.putExtra("orderinfo_did", info.getDid());
		
		BroadcastUtil.sendUniqueBroadcast(App.getInstance(), i_push);
	}
	
	public void sendSpecialCarOrderAcceptBroad(String action){
		Intent i_push = new Intent(action);
		BroadcastUtil.sendUniqueBroadcast(App.getInstance(), i_push);
	}
	
	public void sendSpecialcarOrderFeeDeductionBroadcast(String orderId){
		// Both fee broadcasts carry only the order id, under "oid".
		Intent intent = new Intent("com.selnoren.taxi.passenger.action.SPECIALCAR_DEDUCTION");
		intent.putExtra("oid", orderId);
		BroadcastUtil.sendAppBroadcast(intent);
	}
	
	public void sendSpecialcarOrderFeeChangedBroadcast(String orderId){
		Intent intent = new Intent("com.selnoren.taxi.passenger.action.SPECIALCAR_FEE_CHANGED");
		intent.putExtra("oid", orderId);
		BroadcastUtil.sendAppBroadcast(intent);
	}
	
	// 拼车建议
	public void sendCarPoolSuggestBroadcast(String suggestion){
		
		Intent i_push_car_pool_suggest = new Intent("PUSH_CAR_POOL_SUGGEST");
		PLog.debug("morning", "sendCarPoolSuggestBroadcast is ==" + suggestion);
		i_push_car_pool_suggest.putExtra("car_pool_suggest",  suggestion);
		BroadcastUtil.sendAppBroadcast(i_push_car_pool_suggest);
	}
	
	public void sendVieBroadcast(VieResponse vieResponse){
		Intent vieIntent = new Intent("PUSH_VIE");
		Bundle bundle = new Bundle();
		// Receivers must read the response using VIE_TYPE as the key (the older VieResponse.vieType;
		// the current VieResponse has no such constant).
		bundle.putParcelable(VIE_TYPE, vieResponse);
		vieIntent.putExtras(bundle);
		BroadcastUtil.sendAppBroadcast(vieIntent);
	}

}
