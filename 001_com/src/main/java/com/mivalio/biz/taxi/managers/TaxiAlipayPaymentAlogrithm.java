/*
 * Connects the shared online payment manager to the Alipay SDK for taxi orders. The manager asks
 * it for channel codes and whether the sign-info response needs an SDK payment at all. It then
 * calls pay with the signed order string. pay runs the blocking SDK call on a new thread and
 * returns the raw result through a Handler on the calling thread. That result is parsed into a
 * PayResult and posted as a KuaidiOnlinePaymentResult event; onPaymentResult later reports the
 * outcome to the server.
 */
package com.mivalio.biz.taxi.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mivalio.biz.managers.payment.KuaidiOnlinePaymentManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.AlipayPaymentResultReportRequest;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;

public class TaxiAlipayPaymentAlogrithm implements KuaidiOnlinePaymentManager.OnlinePaymentAlogrithm<PaymentSignInfoResponse> {

    private Activity activity;

    public TaxiAlipayPaymentAlogrithm(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fixed channel code that the payment manager copies into both the sign-info request and the
     * status request; the sub-channel below goes only into the sign-info request.
     */
    @Override
    public int getPaymentChannel() {
        return 1;
    }

    @Override
    public int getPaymentSubChannel() {
        return 2;
    }

    /**
     * Returns true only when the response succeeded (code 0) but carries no signed order string,
     * either because sign info is absent or its os field is empty, so there is nothing for the SDK
     * to pay. A null response or a non-zero code gives false.
     */
    @Override
    public boolean isOnlinePaymentFullOffset(PaymentSignInfoResponse response) {
        if (response != null) {
            if (response.getCode() == 0) {
                PaymentSignInfoResponse.PaymentSignInfo signInfo = response.getSignInfo();
                if (signInfo != null) {
                    if (TextUtils.isEmpty(signInfo.getOs())) {
                        return true;
                    }
                }
                else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Precondition: data holds sign info with a non-null os string, which is the case
     * isOnlinePaymentFullOffset reports as false. PayTask.pay blocks, so it runs on a worker
     * thread.
     */
    @Override
    public void pay(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo paymentInfo, PaymentSignInfoResponse data) {
        MinilismPaymentTask t = new MinilismPaymentTask(data.getSignInfo().getOs(), paymentInfo);
        new Thread(t).start();
    }

    /**
     * Sends the outcome to the server with an empty request tag and no listener, so the reply is
     * ignored. When data is a PayResult, its toString text such as
     * "resultStatus={9000};memo={};result={...}" becomes the result field; a null data leaves the
     * field unset.
     */
    @Override
    public void onPaymentResult(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo info, Object data) {
        AlipayPaymentResultReportRequest request = new AlipayPaymentResultReportRequest();
        request.setDriverId(info.payerName);
        request.setOrderId(info.orderId);
        request.setUserId(info.userId);
        if (data != null) {
            request.setResult(data.toString());
        }
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, null, Void.class);
    }

    /**
     * Inner class, so it can reach the outer activity, which PayTask needs.
     */
    private class MinilismPaymentTask implements Runnable {

        private String orderInfo;

        private KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo paymentInfo;

        public MinilismPaymentTask(String payString, KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo paymentInfo) {
            this.orderInfo = payString;
            this.paymentInfo = paymentInfo;
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(activity);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(orderInfo);

            // Hands the raw result string back through mHandler, so parsing and event posting
            // leave the worker thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

        /**
         * This field is initialized when the task is constructed in pay(), on the caller's thread,
         * so the Handler binds to that thread's Looper and handleMessage runs there.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    postPaymentResult(true, payResult, paymentInfo);
                }
                else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "8000")) {
                        postPaymentResult(false, payResult, paymentInfo);
                    }
                    else if (TextUtils.equals(resultStatus, "60001")) {
                        postPaymentResult(false, payResult, paymentInfo);
                    }
                    else {
                        // 其他值就可以判断为支付失败
                        postPaymentResult(false, payResult, paymentInfo);
                    }
                }
            }

            // Packs the outcome, the parsed result and the original payment info into one event so
            // the subscriber can tell which order it belongs to.
            private void postPaymentResult(boolean success, PayResult payResult,
                                           KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo paymentInfo) {
                KuaidiOnlinePaymentManager.KuaidiOnlinePaymentResult result = new KuaidiOnlinePaymentManager.KuaidiOnlinePaymentResult();
                result.success = success;
                result.data = payResult;
                result.info = paymentInfo;
                EventManager.getDefault().post(result);
            }
        };
    }

    /**
     * Parses the SDK's result string, made of ";"-separated parts shaped like key={value}. A key
     * that does not appear leaves its field null, and an empty input leaves all three null.
     */
    private static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(String rawResult) {
            if (!TextUtils.isEmpty(rawResult)) {
                String[] resultParams = rawResult.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = extractValue(resultParam, "resultStatus");
                    }
                    // Matches "result=" and not just "result", so the "resultStatus" part is not
                    // also read as the result.
                    if (resultParam.startsWith("result=")) {
                        result = extractValue(resultParam, "result");
                    }
                    if (resultParam.startsWith("memo")) {
                        memo = extractValue(resultParam, "memo");
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        /**
         * Takes the text between "key={" and the last "}". Example: "resultStatus={9000}" gives
         * prefix "resultStatus={" (14 chars), start 14, last "}" at 18, so "9000".
         */
        private String extractValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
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
