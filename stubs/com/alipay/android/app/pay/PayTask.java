// Stand-in for the older Alipay payment SDK's com.alipay.android.app.pay.PayTask (the vendor SDK is not served by
// any registry). No payment is made: pay() answers, on the main thread, through the listener's onPayFailed with
// resultStatus 6001 (the user left the cashier), or 4000 for an empty order string; onPaySuccess is never called.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PayTask {

    /** The cashier's answer: resultStatus, memo (its text) and result (the signed result string). */
    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    private final Activity mContext;
    private final OnPayListener mListener;

    public PayTask(Activity activity, OnPayListener listener) {
        mContext = activity;
        mListener = listener;
    }

    public void pay(final String orderInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(orderInfo)) {
                    mListener.onPayFailed(mContext, "4000", "order info is empty", "");
                } else {
                    mListener.onPayFailed(mContext, "6001", "user cancelled the payment", "");
                }
            }
        });
    }
}
