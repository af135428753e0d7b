/*
 * Pays an order through the WeChat SDK for DrivePayManager by copying the fields of the server's
 * sign response into a PayReq and sending it to the installed WeChat app. The payment's outcome is
 * not handled here; the sendReq result is only logged. If WeChat is not installed, or its
 * supported API level is below a fixed minimum, it shows a toast and makes the pay button
 * clickable again. Channel and sub-channel are fixed constants reported to DrivePayManager.
 */
package com.mivalio.biz.drive.managers;

import android.app.Activity;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.payment.DrivePayManager;
import com.mivalio.bridge.http.drive.response.DrivePaySignResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class DriveWeiXinPaymentAlogrithm implements DrivePayManager.OnlinePaymentAlogrithm<DrivePaySignResponse>{

    private Activity activity;
    /**
     * Made clickable again when the payment stops because WeChat is missing or too old.
     */
    private Button payButton;

    public DriveWeiXinPaymentAlogrithm(Activity activity, Button payButton) {
        this.activity = activity;
        this.payButton = payButton;
    }

    @Override
    public int getPaymentChannel() {
        return 2;
    }

    @Override
    public int getPaymentSubChannel() {
        return 0;
    }

    @Override
    public boolean isOnlinePaymentFullOffset(DrivePaySignResponse responseObj) {
        if (responseObj != null && responseObj.getCode() == 0) {
            return false;
        }

        return false;
    }

    @Override
    public void pay(DrivePayManager.DriveOnlinePaymentInfo paymentInfo, DrivePaySignResponse responseObj, boolean retry) {
        // A null sign response returns without a toast or any change to the button.
        if (responseObj != null) {
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
            msgApi.registerApp("YOUR_WEIXIN_APP_ID");
            if (msgApi.isWXAppInstalled()) {
                int wxSdkVersion = msgApi.getWXAppSupportAPI();
                PLog.logDebug("DriveWeiXinPaymentAlogrithm", "WEIXIN apiLevel:" + wxSdkVersion);
                // Compares the API level WeChat reports against a fixed minimum; a lower level
                // stops here.
                if (wxSdkVersion < 570425345) {
                    ToastUtils.showToast(activity, R.string.weixin_app_too_low);
                    payButton.setClickable(true);
                    return;
                } else {
                    PayReq request = new PayReq();
                    request.appId = responseObj.getAppId();
                    request.partnerId = responseObj.getMchId();
                    request.prepayId = responseObj.getPrepayId();
                    request.nonceStr = responseObj.getNonceStr();
                    request.packageValue = responseObj.getPackageStr();
                    request.sign = responseObj.getSign();
                    request.timeStamp = responseObj.getTimeStamp();
                    // On a retry the WeChat app is brought up first, and then the same request is
                    // sent.
                    if (retry) {
                        msgApi.openWXApp();
                        PLog.logDebug("DriveWeiXinPaymentAlogrithm", "Retry openWXApp");
                    }
                    PLog.logDebug("DriveWeiXinPaymentAlogrithm", "weixin pay send result:" + msgApi.sendReq(request));
                }
            } else {
                ToastUtils.showToast(activity, R.string.weixin_app_uninstall);
                payButton.setClickable(true);
            }
        }
    }
}
