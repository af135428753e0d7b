// Stand-in for the older Alipay secure-pay SDK's com.alipay.android.MobileSecurePayer (the vendor SDK is not
// served by any registry). No payment is made: when the secure-pay plug-in is on the device the order is taken
// and answered through the handler (what = the caller's code) as not paid, resultStatus={6001} (the user left
// the cashier), in the SDK's result format; without the plug-in pay() returns false as the SDK does.
package com.alipay.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

public class MobileSecurePayer {

    public boolean pay(String orderInfo, Handler callback, int what, Activity activity, int channel, Context context) {
        if (TextUtils.isEmpty(orderInfo) || callback == null || !new MobileSecurePayHelper(context).detectMobile_sp()) {
            return false;
        }
        callback.sendMessage(callback.obtainMessage(what, "resultStatus={6001};memo={user cancelled the payment};result={}"));
        return true;
    }
}
