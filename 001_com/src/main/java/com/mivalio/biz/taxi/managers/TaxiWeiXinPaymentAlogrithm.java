/*
 * Handles the WeChat part of an online payment for the online payment manager, reporting fixed
 * channel numbers to it. From a signing response it decides whether a WeChat payment is still
 * needed. If it is, it builds a WeChat PayReq from the server-signed fields and sends it through
 * the WeChat SDK.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.payment.KuaidiOnlinePaymentManager;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;
import com.mivalio.bridge.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TaxiWeiXinPaymentAlogrithm implements KuaidiOnlinePaymentManager.OnlinePaymentAlogrithm<PaymentSignInfoResponse> {

    private Context context;

    public TaxiWeiXinPaymentAlogrithm(Context context) {
        this.context = context;
    }

    @Override
    public int getPaymentChannel() {
        return 2;
    }

    @Override
    public int getPaymentSubChannel() {
        return 0;
    }

    /**
     * Returns true only for a response with code 0 that carries no sign info or no WeChat sign
     * info. A null or non-zero response gives false.
     */
    @Override
    public boolean isOnlinePaymentFullOffset(PaymentSignInfoResponse splitPayResponse) {
        boolean result = false;
        if (splitPayResponse!=null&&splitPayResponse.getCode()==0){
            PaymentSignInfoResponse.PaymentSignInfo signInfo = splitPayResponse.getSignInfo();
            if(signInfo!=null){
                PaymentSignInfoResponse.WeiXinSignInfo weiXinSignInfo = signInfo.getWeixinpay();
                if(weiXinSignInfo==null){
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }


    @Override
    public void onPaymentResult(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo payInfo, Object resultObj) {
    }

    @Override
    public void pay(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo payInfo, PaymentSignInfoResponse splitPayResponse) {
        // Does nothing when the sign info or its WeChat part is missing.
        PaymentSignInfoResponse.PaymentSignInfo signInfo = splitPayResponse.getSignInfo();
        if(signInfo!=null){
            PaymentSignInfoResponse.WeiXinSignInfo weiXinSignInfo = signInfo.getWeixinpay();
            if (weiXinSignInfo != null) {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
                msgApi.registerApp("YOUR_WEIXIN_APP_ID");
                // The request goes out only when the WeChat app is installed; otherwise the user
                // sees a toast and nothing is sent.
                if(msgApi.isWXAppInstalled()){
                    PayReq request = new PayReq();
                    request.appId = weiXinSignInfo.getAppid();
                    request.partnerId = weiXinSignInfo.getPartenerid();
                    request.prepayId = weiXinSignInfo.getPrepareid();
                    request.nonceStr = weiXinSignInfo.getNoncestr();
                    request.packageValue =weiXinSignInfo.getPackagename();
                    request.sign = weiXinSignInfo.getSign();
                    // PayReq takes the timestamp as a string, so the numeric value is converted.
                    request.timeStamp = String.valueOf(weiXinSignInfo.getTimestamp());
                    msgApi.sendReq(request);
                }else{
                    ToastUtils.showToast(context, R.string.weixin_app_uninstall);
                }
            }
        }
    }


}
