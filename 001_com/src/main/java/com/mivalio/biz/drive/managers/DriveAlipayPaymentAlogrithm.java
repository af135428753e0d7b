/*
 * Pays an order through the Alipay SDK for DrivePayManager. pay() takes the signed order string
 * from the sign response and runs PayTask on a new background thread, because PayTask.pay waits
 * for the payment flow to finish. The raw result string comes back through a Handler to the thread
 * that called pay(). It is then parsed into a PayResult and published as a
 * DrivePayManager.DriveOnlinePaymentResult through EventManager. Only result status "9000" counts
 * as success.
 */
package com.mivalio.biz.drive.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mivalio.biz.drive.payment.DrivePayManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.drive.response.DrivePaySignResponse;
import com.mivalio.bridge.log.PLog;

public class DriveAlipayPaymentAlogrithm implements DrivePayManager.OnlinePaymentAlogrithm<DrivePaySignResponse>{

    /**
     * Used to build PayTask on the payment thread.
     */
    private Activity activity;

    public DriveAlipayPaymentAlogrithm(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getPaymentChannel() {
        // Channel and sub-channel are fixed constants reported to DrivePayManager for this payment
        // method.
        return 1;
    }

    @Override
    public int getPaymentSubChannel() {
        return 2;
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
        // responseObj must be non-null and carry the order string. The retry flag is not used by
        // this method.
        Runnable payRunnable = new MinilismPaymentTask(responseObj.getOrderString(), paymentInfo);

        Thread payThread = new Thread(payRunnable);
        // Each call starts a separate thread for its payment flow.
        payThread.start();
    }

    /**
     * Carries one payment attempt. run() executes on the worker thread. mHandler is created when
     * this task is constructed inside pay(), so the result is delivered on the Looper of the
     * thread that called pay().
     */
    private class MinilismPaymentTask implements Runnable {

        private String orderString;
        private DrivePayManager.DriveOnlinePaymentInfo paymentInfo;

        public MinilismPaymentTask(String orderString, DrivePayManager.DriveOnlinePaymentInfo paymentInfo) {
            this.orderString = orderString;
            this.paymentInfo = paymentInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(activity);
            // Blocks this worker thread until the payment flow returns its raw result string.
            String result = alipay.pay(orderString);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // The what value 1 is set, but handleMessage does not check it and treats every
            // message as a payment result.
            mHandler.sendMessage(msg);
        }

        /**
         * The no-argument Handler binds to the Looper of the constructing thread. pay() must
         * therefore run on a thread that has one, such as the main thread, or construction throws.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                PLog.logDebug("DriveAlipayPaymentAlogrithm", "mHandler payResult:" + payResult);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    postPaymentResult(true, payResult, paymentInfo);
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // Status "8000", "6001" and every other non-"9000" status all produce a
                        // failed result. The full PayResult travels with it, so the exact status
                        // stays readable.
                        postPaymentResult(false, payResult, paymentInfo);
                    } else if (TextUtils.equals(resultStatus, "6001")){
                        postPaymentResult(false, payResult, paymentInfo);
                    } else {
                        // 支付失败
                        postPaymentResult(false, payResult, paymentInfo);
                    }
                }
            }

            // Packages the outcome together with the original payment info, so the result can be
            // matched to the payment it belongs to.
            private void postPaymentResult(boolean success, PayResult payResult, DrivePayManager.DriveOnlinePaymentInfo paymentInfo){
                PLog.logDebug("test", "alipay alogrithm postOnlinePaymentResultEvent success:" + success + " payResult:" + payResult + " paymentInfo:" + paymentInfo);
                DrivePayManager.DriveOnlinePaymentResult result = new DrivePayManager.DriveOnlinePaymentResult();
                result.success = success;
                result.data = payResult;
                result.paymentInfo = paymentInfo;
                EventManager.getDefault().register(result);
            }
        };
    }

    /**
     * Parses the SDK's raw result, made of semicolon-separated key={value} parts, into its three
     * fields. A missing key, or a null or empty input, leaves the matching field null.
     */
    public static class PayResult {
        private String resultStatus;
        private String memo;

        private String result;


        /**
         * PayResult
         * @param rawResult The result string is in the format as follows:
         *
         * "resultStatus={...};memo={...};result={...}"
         */
        public PayResult(String rawResult) {
            if (!TextUtils.isEmpty(rawResult)) {
                // Example: "resultStatus={9000};memo={};result={ok}" splits into three parts,
                // giving resultStatus "9000", memo "" and result "ok".
                String[] resultParams = rawResult.split(";");

                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = extractValue(resultParam, "resultStatus");
                    }

                    // Matches "result=" rather than "result", because "resultStatus" also starts
                    // with "result" and would otherwise overwrite this field.
                    if (resultParam.startsWith("result=")) {
                        result = extractValue(resultParam, "result");
                    }

                    if (resultParam.startsWith("memo")) {
                        memo = extractValue(resultParam, "memo");
                    }
                }
            }
        }

        private String extractValue(String resultParam, String prefix) {
            String key = prefix + "={";
            // Takes the text between the key's opening "{" and the last "}" of the part. For
            // "memo={}" both positions are 6, which gives an empty string.
            return resultParam.substring(resultParam.indexOf(key) + key.length(), resultParam.lastIndexOf("}"));
        }

        @Override
        public String toString() {
            // Rebuilds the same key={value} form that the constructor parses, with null fields
            // printed as null.
            return "resultStatus={" + resultStatus + "};"
                    + "memo={" + memo + "};"
                    + "result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }
}
