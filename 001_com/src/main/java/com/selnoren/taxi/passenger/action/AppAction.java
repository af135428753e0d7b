/*
 * Handler that sends push-device registration and contact-invite requests and handles their
 * replies by request code. bindPushUser binds the push user on every call but registers the device
 * with the server only on the first call. That registration is skipped once a previous
 * registration has succeeded, and a failed reply resets the counter so the next call retries.
 * sendInvite posts the invite and reports a first share step once. The invite reply saves the
 * invited number and reports the second step once, while network or token failures report an error
 * to the share client's callback. The two once-only flags hold until reset.
 */
package com.selnoren.taxi.passenger.action;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.domain.KDShareStatus;
import com.normelor.platform.share.facade.KDShareClient;
import com.normelor.platform.share.model.KDShareModelCache;
import com.normelor.platform.share.model.KDShareSMSModel;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.ContactInviteResponce;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.taobao.agoo.TaobaoRegister;

import unnamed.BindUserCallback;
import unnamed.ShakeShareHttpHandler;

/**
 * APP操作类
 */
public class AppAction extends KDHttpHandler {
	
	/**
	 * Set after the first invite report and cleared by resetBindFlag; it guards the invite report,
	 * not push binding.
	 */
	private boolean bindSent;
	private boolean inviteSent;
	/**
	 * Counts started registrations; handleBindResponse sets it back to 0 on failure, so a later
	 * bindPushUser sends again.
	 */
	private int count = 0;

	public AppAction(Looper looper) {
		super(looper);
		resetBindFlag();
		resetInviteFlag();
	}
	
	
	public void bindPushUser(final int pid, final String channelId) {
		
		// Runs on every call, before the count check.
		TaobaoRegister.bindUser(App.getInstance(), channelId, new BindUserCallback(this));
		
		//只在第一次调用时bind
		if(count != 0)
			return;
			// Becomes true once a registration reply reports code 0, and from then on registration
			// is skipped.
			boolean isTestSession = KDPreferenceManager.getNewPreference().getTestSettingPreference();
			if(!isTestSession) {
				TelephonyManager manger = (TelephonyManager)App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
				String imei = manger.getDeviceId();
				String imsi = manger.getSubscriberId();
				
				// 50324 is the request code that onHttpResponse matches to route the reply to
				// handleBindResponse.
				HttpRequest.getInstance().registerDevice(50324,
						Utils.getDeviceUuid(App.getInstance()),
						pid,
						imei,
						imsi,
						"2",
						Version.getVersionName(),
						channelId,
						this);
			}
			// Incremented even when the preference skipped the request, so only the first call in
			// this instance ever checks it.
			count++;
	}
	
	public void sendInvite(String mobile, String url) {
		HttpRequest.getInstance().inviteContacts(this, mobile, url);
		// Only the first invite after a reset is reported, with step value 1; nothing is reported
		// when no SMS share model is cached.
		if (!bindSent) {
			bindSent = true;
			KDShareSMSModel smsModel = KDShareModelCache.getInstance().getSmsModel();
			if (smsModel != null) {
				HttpRequest.getInstance().reportPoiSearch(App.getInstance().getUserInfo().getPid(), 
						4, 1, smsModel.scene, null);
			}
		}
	}

	@Override
	public void onHttpResponse(int requestCode, String data) {

		switch (requestCode) {
		case 50324: {
			handleBindResponse(data);
			break;
		}
		case 50320: {
			ContactInviteResponce contactInviteResponce = JsonUtil.fromJson(data, ContactInviteResponce.class);
			saveInvitedMobile(contactInviteResponce);
			// Reports step 2 once per reset, handing over a ShakeShareHttpHandler that carries a
			// success result built from the cached SMS model.
			if (!inviteSent) {
				inviteSent = true;
				KDShareSMSModel smsModel = KDShareModelCache.getInstance().getSmsModel();
				if (smsModel != null) {
					KDShareResult shareResult = new KDShareResult();
					shareResult.status = KDShareStatus.SUCCESS;
					shareResult.channel = smsModel.kind;
					shareResult.position = smsModel.scene;
					HttpRequest.getInstance().reportPoiSearch(App.getInstance().getUserInfo().getPid(), 
							4, 2, smsModel.scene, new ShakeShareHttpHandler(this, shareResult));
				}
			}
			break;
		}
		default :
			break;
		
		}
	}

	@Override
	public void onHttpNetworkError(int requestCode) {
		switch (requestCode) {
			case 50320: {
				// The callback is cleared after use, so a later error is not delivered to it
				// again.
				if (KDShareClient.getInstance().getCallback() != null) {
					KDShareResult shareResult = new KDShareResult();
					shareResult.status = KDShareStatus.ERR;
					KDShareClient.getInstance().getCallback().onShakeShareCallBack(shareResult, false, App.getInstance().getString(R.string.network_error));
					KDShareClient.getInstance().clearCallback();
				}
				break;
			}
		}
	}

	@Override
	public void onHttpTokenInvalid(int requestCode) {
		switch (requestCode) {
			case 50320: {
				if (KDShareClient.getInstance().getCallback() != null) {
					KDShareResult shareResult = new KDShareResult();
					shareResult.status = KDShareStatus.ERR;
					KDShareClient.getInstance().getCallback().onShakeShareCallBack(shareResult, false, App.getInstance().getString(R.string.share_failed2));
					KDShareClient.getInstance().clearCallback();
				}
				break;
			}
		}
	}
	
	private void saveInvitedMobile(ContactInviteResponce contactInviteResponce) {
		if (contactInviteResponce != null && contactInviteResponce.getResult() != null
				&& !TextUtils.isEmpty(contactInviteResponce.getResult().getMob())) {
			String oldMobile = KDPreferenceManager.getNewPreference().getInvitedContactNumber();
			// The stored list is comma-joined and a number counts as present only with a comma on
			// both sides; e.g. ",111," plus "222" becomes ",111,222,".
			if(!oldMobile.contains("," + contactInviteResponce.getResult().getMob() + ",")) {
				oldMobile = new StringBuilder(oldMobile).append(
						contactInviteResponce.getResult().getMob()).append(",").toString();
				KDPreferenceManager.getNewPreference().setInvitedContactNumber(oldMobile);
			}
		}
	}
	
	private void handleBindResponse(String data) {
		ResponseBean newResponse = JsonUtil.fromJson(data, ResponseBean.class);
		// Code 0 marks the device as registered; any other code, or a null parse, resets count so
		// the next bindPushUser registers again.
		if(newResponse != null && newResponse.getCode() == 0) {
			KDPreferenceManager.getNewPreference().setTestSettingPreference(true);
		}else
			count = 0;
	}
	
	public void resetBindFlag() {
		bindSent = false;
	}
	
	public void resetInviteFlag() {
		inviteSent = false;
	}
	
}
