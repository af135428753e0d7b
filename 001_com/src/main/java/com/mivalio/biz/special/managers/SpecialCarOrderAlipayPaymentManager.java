/*
 * Implements the Alipay channel of SpecialCarOrderPaymentManager. startChannelPayment runs a
 * PayTask on a new thread, passing the signed string from getOs. The task sends the raw result to
 * a Handler, which parses it with PayResult. Depending on resultStatus, the Handler posts a
 * payment event and, on success, reports the status to the server. An order counts as full-counter
 * when its sign info carries no os string.
 */
package com.mivalio.biz.special.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.PassengerPayReportRequest;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;

public class SpecialCarOrderAlipayPaymentManager extends SpecialCarOrderPaymentManager {

    public SpecialCarOrderAlipayPaymentManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void startChannelPayment(PaymentSignInfoResponse.PaymentSignInfo paymentSignInfo, String userId,
            String orderId, double fee) {
        // The discount passed to the task is fixed at 0, so every event from this channel reports
        // a zero discount.
        SpecialCarOrderAlipayPaymentTask task =
                new SpecialCarOrderAlipayPaymentTask(fee, 0, paymentSignInfo.getOs(), orderId, userId);
        // The pay call runs on its own thread, and its result comes back through mHandler.
        new Thread(task).start();
    }

    @Override
    protected boolean isOrderFullCounter(PaymentSignInfoResponse.PaymentSignInfo paymentSignInfo) {
        // A null paymentSignInfo also counts as full-counter, because getPaymentOs returns null
        // for it.
        return TextUtils.isEmpty(getPaymentOs(paymentSignInfo));
    }

    @Override
    protected int getChannel() {
        return 1;
    }

    @Override
    protected Integer getChantype() {
        return 2;
    }

    private String getPaymentOs(PaymentSignInfoResponse.PaymentSignInfo paymentSignInfo) {
        return paymentSignInfo == null ? null : paymentSignInfo.getOs();
    }

    class SpecialCarOrderAlipayPaymentTask implements Runnable {

        private double fee;
        private double discount;
        private String signInfo;
        private String orderId;
        private String userId;

        public SpecialCarOrderAlipayPaymentTask(double fee, double discount, String signInfo, String orderId, String userId) {
            this.fee = fee;
            this.discount = discount;
            this.signInfo = signInfo;
            this.orderId = orderId;
            this.userId = userId;
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(activity);
            // 调用支付接口，获取支付结果
            String rawResult = alipay.pay(signInfo);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = rawResult;
            // The raw result is handed to mHandler instead of being handled on the worker thread.
            mHandler.sendMessage(msg);
        }

        private static final int SDK_PAY_FLAG = 1;

        /**
         * The no-argument Handler binds to the Looper of the thread that builds the task, which is
         * the thread calling startChannelPayment.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if(TextUtils.equals(resultStatus, "9000")) {
                    // On success the payment event is posted first, and then the status is
                    // reported to the server.
                    postPaymentEvent(true, orderId, fee, discount, "");
                    reportPayment(orderId, userId, resultStatus);
                } else {
                    // Only 60001 posts a failure event. Status 8000 and every other unmatched
                    // status post nothing.
                    if(TextUtils.equals(resultStatus, "8000")) {
                        // "8000" 时不做处理
                    } else if(TextUtils.equals(resultStatus, "60001")) {
                        postPaymentEvent(false, orderId, fee, discount, "");
                    }
                }
            }
        };
    }

    private static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(String rawResult) {
            if(TextUtils.isEmpty(rawResult)) {
                return;
            }
            // Segments are split on semicolons. For example,
            // resultStatus={9000};memo={};result={x} yields resultStatus 9000, an empty memo and
            // the result x.
            String[] resultParams = rawResult.split(";");
            for(String resultParam : resultParams) {
                if(resultParam.startsWith("resultStatus")) {
                    resultStatus = extractField(resultParam, "resultStatus");
                }
                // The test uses result= so that the resultStatus segment does not also match here.
                if(resultParam.startsWith("result=")) {
                    result = extractField(resultParam, "result");
                }
                if(resultParam.startsWith("memo")) {
                    memo = extractField(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        private String extractField(String rawResult, String field) {
            String fieldKey = field + "={";
            int startIndex = rawResult.indexOf(fieldKey);
            startIndex += fieldKey.length();
            // Returns the text between the first field={ and the last closing brace in the
            // segment. For memo={} the start and end index are both 6, giving an empty string.
            return rawResult.substring(startIndex, rawResult.lastIndexOf("}"));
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

    protected void reportPayment(String orderId, String userId, String resultStatus) {
        PassengerPayReportRequest req = new PassengerPayReportRequest();
        req.setOid(orderId);
        req.setUid(userId);
        req.setPres(resultStatus);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // No listener is passed, so the outcome of the report is not observed.
        httpManager.send("", req, null,  Void.class);
    }

}
