package com.mivalio.bridge.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.log.LogMessage;

/**
 * Static helpers that start a phone call directly when the SIM is ready, or open the dialer
 * otherwise.
 */
public class PhoneCallUtils {
	public static String logTag = PhoneCallUtils.class.getSimpleName();
	public PhoneCallUtils() {
		
	}
	
	/**
	 * When the two codes differ, destMCC is put straight in front of the number, with no
	 * separator. For example, destMCC "86" and mobile "13800000000" give "tel:8613800000000". An
	 * empty destMCC leaves the number bare.
	 */
	public static void callPhoneByMcc(final Context context, final String localMCC, final String destMCC, final String moblie) {
		StringBuilder buffer = new StringBuilder(16);
		if ( StringUtils.isEqual(localMCC, destMCC) ) {
			buffer.append("tel:").append(moblie);
		} else {
			buffer.append("tel:").append((TextUtils.isEmpty(destMCC)) ? "" : destMCC).append(moblie);
		}
        PLog.logInfo(logTag,  "localMCC:" + localMCC);
        PLog.logInfo(logTag,  "destMCC:" + destMCC);
        PLog.logInfo(logTag,  "phoneUri:" + buffer);

		
        LogMessage log = LogMessage.New();

        log.put(0, "#" + "localMCC:" + localMCC + "#").wrap();
        
        log.put(0, "#" + "destMCC:" + destMCC + "#").wrap();
        
        log.put(0, "#" + "mobile:" + moblie + "#").wrap();
        
        log.put(0, "#" + "phoneUri:" + buffer + "#").wrap();
        
        log.wrap();
        
        PLog.logMessage(log);
        
		// ACTION_CALL places the call at once and needs the call permission. If it is refused, the
		// exception turns into a toast instead of a crash.
		if (TelephonyManager.SIM_STATE_READY == getSimState()) {
			try {
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(buffer.toString())));
			} catch (Exception e) {
				ToastUtils.showToast(App.getApp(), R.string.call_phone_permission_denied);
			}
		} else {
			// With no ready SIM, the dialer only shows the number and the user has to press call.
			dialNumber(context, buffer.toString());
		}
		
	}
	
	/**
	 * 直接拨号
	 */
	public static void callPhone(final Context context, final String phoneNumber) {
		StringBuilder buffer = new StringBuilder(16).append("tel:").append(phoneNumber);
		
		if ( TelephonyManager.SIM_STATE_READY == getSimState()) {
			try {
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(buffer.toString())));
			} catch (Exception e) {
				ToastUtils.showToast(App.getApp(), R.string.call_phone_permission_denied);
			}
		} else {
			dialNumber(context, buffer.toString());
		}
    }
	
	
	/**
	 * Reads the SIM state through the application context, whatever context the caller passed in.
	 */
	private static int getSimState(){
		return ((TelephonyManager)App.getApp().getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
	}
	/**
	 * telUri must already be a full "tel:" URI.
	 */
	private static void dialNumber(Context context, String telUri) {
		context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse(telUri)));
	}
}
