// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.modelpay.PayReq (the vendor SDK is not served by any registry).
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request for an order the merchant's server prepared (prepayId) and signed. */
public class PayReq extends BaseReq {
    public static final int COMMAND_PAY_BY_WX = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return COMMAND_PAY_BY_WX;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payreq_appid", appId);
        bundle.putString("_wxapi_payreq_partnerid", partnerId);
        bundle.putString("_wxapi_payreq_prepayid", prepayId);
        bundle.putString("_wxapi_payreq_noncestr", nonceStr);
        bundle.putString("_wxapi_payreq_timestamp", timeStamp);
        bundle.putString("_wxapi_payreq_packagevalue", packageValue);
        bundle.putString("_wxapi_payreq_sign", sign);
        bundle.putString("_wxapi_payreq_extdata", extData);
    }

    @Override
    public boolean checkArgs() {
        return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(nonceStr)
                && notEmpty(timeStamp) && notEmpty(packageValue) && notEmpty(sign)
                && (extData == null || extData.length() <= 1024);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
