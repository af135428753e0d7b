/*
 * Starts a phone call or opens the dialer for a number, choosing by SIM readiness, a per-instance
 * attempt counter and whether two country codes match. placeCall, also reached through call, gates
 * on a 12-hour window after the meet time and cycles the counter; callPhone skips both. Each path
 * ends in callByMcc or dialByMcc, which pick a plain tel: URI or a +code one, and an ACTION_CALL
 * failure shows a permission toast instead of throwing.
 */
package com.selnoren.taxi.passenger.utils.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.gardevia.android.Gardevia;

public class PhoneCallUtils {

    private Context context;
    
    /**
     * Counts placeCall attempts made inside the time window by this instance; it is reset after
     * the third, so the fourth attempt behaves like the first.
     */
    private int callAttempts = 0;

    public PhoneCallUtils(Context context){
        this.context = context;
    }

    private void callNumber(String phoneNumber){
        // A direct ACTION_CALL is tried only with a ready SIM. Otherwise it falls back to the
        // dial screen.
        if (TelephonyManager.SIM_STATE_READY == getSimState(phoneNumber)) {
            try{
                context.startActivity(new Intent(
                		Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
            }catch (Exception e){
                ToastUtils.showToast(App.getInstance(), R.string.call_phone_permission_denied);
            }
        } else {
            dialNumber(phoneNumber);
        }
    }

    /**
     * Builds tel:+ followed by the target code and the number, e.g. code "44" and number "123"
     * give tel:+44123.
     */
    private void callInternational(String mcc, String phoneNumber){
        if (TelephonyManager.SIM_STATE_READY == getSimState(phoneNumber)) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:+" + mcc + phoneNumber));
            try{
                context.startActivity(callIntent);
            }catch (Exception e){
                ToastUtils.showToast(App.getInstance(), R.string.call_phone_permission_denied);
            }
        } else {
            dialInternational(mcc, phoneNumber);
        }
    }

    /**
     * Opens the dialer with the same +code form as callInternational, so the user still confirms
     * the call.
     */
    private void dialInternational(String mcc, String phoneNumber){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:+" + mcc + phoneNumber));
        context.startActivity(callIntent);
    }

    private void dialNumber(String phoneNumber) {
    	try{
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        }catch (Exception e){
            ToastUtils.showToast(App.getInstance(), R.string.call_phone_permission_denied);
        }
    }

    /**
     * Picks by string equality of the two codes; a null local code throws IllegalArgumentException
     * before any intent, though placeCall and callPhone never pass null.
     */
    private void callByMcc(String localMcc, String mcc, String phoneNumber){
        if (localMcc == null) {
            throw new IllegalArgumentException("The local MCC can't be null!");
        }
        if (localMcc.equals(mcc)) {
            callNumber(phoneNumber);
        } else {
            callInternational(mcc, phoneNumber);
        }
    }

    private void dialByMcc(String localMcc, String mcc, String phoneNumber){
        if (localMcc == null) {
            throw new IllegalArgumentException("The local MCC can't be null!");
        }
        if (localMcc.equals(mcc)) {
            dialNumber(phoneNumber);
        } else {
            dialInternational(mcc, phoneNumber);
        }
    }

    /**
     * Reads the state through App.getInstance() rather than the stored context.
     */
    private int getSimState(String phoneNumber) {
        TelephonyManager telephonyManager = (TelephonyManager)App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState();
    }

    /**
     * 根据乘客上车时间和手机sim卡类型对乘客号码进行拨号
     * @param phoneNumber 乘客号码
     * @param meetTime 上车时间
     * @param callTargetMcc 号码国家码
     * @param callFromMcc sim卡国家码
     */
    public void placeCall(String phoneNumber, long meetTime, String callTargetMcc, String callFromMcc){
        // Elapsed time is the current time plus TimeUtils.getLocalOffsetFromGmt8() minus meetTime,
        // and must stay under 12 hours (43,200,000 ms); a meet time still ahead gives a negative
        // difference and also passes.
        if (System.currentTimeMillis()+ TimeUtils.getLocalOffsetFromGmt8() - meetTime < 12 * 60 * 60 * 1000) {
        	//前两次按sim卡状态直接呼叫，之后改为打开拨号界面
        	Gardevia.onEvent("Call");
        	// The counter rises before the test, so attempts 1 and 2 take the SIM branch and
        	// attempt 3 always dials.
        	callAttempts++;
        	// An empty or null MCC defaults to "86" on either side.
        	String homeMcc = TextUtils.isEmpty(callFromMcc)?"86" : callFromMcc;
        	String targetMcc = TextUtils.isEmpty(callTargetMcc)?"86" : callTargetMcc;
        	if(callAttempts<3) {
	        	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	            // Even on this branch, callNumber and callInternational recheck SIM state before
	            // using ACTION_CALL.
	            if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
	                callByMcc(homeMcc, targetMcc, phoneNumber);
	            } else {
	                dialByMcc(homeMcc, targetMcc, phoneNumber);
	            }
            } else {
            	dialByMcc(homeMcc, targetMcc, phoneNumber);
            	// Resetting here makes the next attempt count as the first again.
            	callAttempts = 0;
            }
        } else {
            // 距上车时间已超过12小时，不再拨打电话
            ToastUtils.showToastText(context, context.getString(R.string.phone_call_overtime));
        }
    }
    
    /**
     * 对电话号码进行拨号
     * @param phoneNumber 乘客号码
     */
    public void callPhone(String phoneNumber){
    	Gardevia.onEvent("Call");
    	// Both codes are empty, so they always compare equal and the number is used as given, with
    	// no + prefix.
    	String homeMcc = "";
    	String targetMcc ="";
    	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
            callByMcc(homeMcc, targetMcc, phoneNumber);
        } else {
            dialByMcc(homeMcc, targetMcc, phoneNumber);
        }
    }


    /**
     * Delegates unchanged to placeCall, sharing its attempt counter and 12-hour check.
     */
    public void call(String phoneNumber, long meetTime, String callTargetMcc, String callFromMcc) {
        placeCall(phoneNumber, meetTime, callTargetMcc, callFromMcc);
    }
}
