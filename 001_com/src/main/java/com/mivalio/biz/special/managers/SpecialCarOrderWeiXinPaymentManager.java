/*
 * Carries out the channel payment step of SpecialCarOrderPaymentManager through the WeiXin SDK.
 * With the server's sign info it builds a PayReq and sends it to the installed app, or reports
 * failure when the app is missing. The instance registers itself on the EventManager bus when
 * constructed. It unregisters once it posts a result, either the missing-app failure or the one
 * derived from a KuaidiOnlinePaymentResult event. orderId and paidFee are kept from the start of
 * the payment until that later event, which carries only a success flag.
 */
package com.mivalio.biz.special.managers;

import android.app.Activity;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.payment.KuaidiOnlinePaymentManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarOrderPaymentEvent;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SpecialCarOrderWeiXinPaymentManager extends SpecialCarOrderPaymentManager {


    private String orderId;


    public SpecialCarOrderWeiXinPaymentManager(Activity activity) {
        super(activity);
        // Registered here so the later result event reaches onEventMainThread; each result path
        // below unregisters.
        EventManager.register(this);
    }

    @Override
    protected void startChannelPayment(PaymentSignInfoResponse.PaymentSignInfo signInfo, String uid, String orderId, double paidFee) {
        this.orderId = orderId;
        this.paidFee = paidFee;
        PaymentSignInfoResponse.WeiXinSignInfo weixinSignInfo = signInfo.getWeixinpay();
        if (weixinSignInfo != null) {
            // The app id from the sign info is registered before the install check and before the
            // request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(weixinSignInfo.getAppid());
            boolean isInstalled=api.isWXAppInstalled();
            if(isInstalled){
                PayReq request = new PayReq();
                request.appId = weixinSignInfo.getAppid();
                request.partnerId = weixinSignInfo.getPartenerid();
                request.prepayId = weixinSignInfo.getPrepareid();
                request.nonceStr = weixinSignInfo.getNoncestr();
                request.packageValue = weixinSignInfo.getPackagename();
                request.sign = weixinSignInfo.getSign();
                // PayReq takes the timestamp as text, so the numeric value is converted.
                request.timeStamp = String.valueOf(weixinSignInfo.getTimestamp());
                api.sendReq(request);
            }else{
                SpecialCarOrderPaymentEvent event = new SpecialCarOrderPaymentEvent();
                event.setSuccess(false);
                event.setChannel(2);
                event.setOrderId(orderId);
                event.setPaidFee(paidFee);
                event.setVoucherValue(0.0);
                String errorMsg=activity.getString(R.string.weixin_app_uninstall);
                event.setErrorMsg(errorMsg);
                // Unregisters before posting, so no later payment result is handled by this
                // instance.
                EventManager.unregister(this);
                EventManager.getDefault().post(event);
            }
        }
    }

    @Override
    protected boolean isOrderFullCounter(PaymentSignInfoResponse.PaymentSignInfo signInfo) {
        // True when there is no sign info or no WeiXin part, which the base class treats as
        // settled by voucher alone.
        return signInfo == null || signInfo.getWeixinpay() == null;
    }

    @Override
    protected int getChannel() {
        return 2;
    }

    @Override
    protected Integer getChantype() {
        return 3;
    }

    private double paidFee;

    /**
     * Turns the channel result into a SpecialCarOrderPaymentEvent with channel 2, the stored order
     * id and fee, and a voucher value of 0.0.
     */
    public void onEventMainThread(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentResult event) {
        EventManager.unregister(this);
        SpecialCarOrderPaymentEvent paymentEvent = new SpecialCarOrderPaymentEvent();
        paymentEvent.setSuccess(event.success);
        paymentEvent.setChannel(2);
        paymentEvent.setOrderId(orderId);
        paymentEvent.setPaidFee(paidFee);
        paymentEvent.setVoucherValue(0.0);
        EventManager.getDefault().post(paymentEvent);
    }
}
