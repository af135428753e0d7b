// Stand-in for the Alipay payment SDK's com.alipay.sdk.app.PayTask (the vendor SDK is not served by any
// registry). No payment is made: the cashier answers every order as not paid, with the result string in the
// SDK's format, resultStatus={...};memo={...};result={...}: 6001 (the user left the cashier) for an order
// string, 4000 (the order could not be paid) for an empty one.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    private final Activity mContext;

    public PayTask(Activity activity) {
        mContext = activity;
    }

    /** Pays the signed order string; returns the cashier's result. */
    public synchronized String pay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return result("4000", "order info is empty", "");
        }
        return result("6001", "user cancelled the payment", "");
    }

    static String result(String resultStatus, String memo, String result) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
