/*
 * Specializes the shared online payment manager for taxi orders. It builds the sign-info and
 * status requests and decides what counts as a valid sign, a full offset or a finished payment.
 * The channel-specific steps are delegated to the injected algorithm: full offset, starting the
 * SDK payment and reporting the result. It also writes the paid, voucher and actual amounts to the
 * order's local payment record and posts a TaxiOrderPaymentResultEvent when a payment finishes.
 */
package com.mivalio.biz.taxi.managers;

import android.text.TextUtils;

import com.mivalio.biz.managers.payment.KuaidiOnlinePaymentManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.db.greengen.TaxiOrderPaymentDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderPaymentResultEvent;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.TaxiOrderPaymentSignInfoRequest;
import com.mivalio.bridge.http.taxi.request.TaxiOrderPaymentStatusRequest;
import com.mivalio.bridge.http.taxi.response.AlipayPaymentStatusResponse;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxiOrderOnlinePaymentManager extends KuaidiOnlinePaymentManager<PaymentSignInfoResponse,
        TaxiOrderPaymentSignInfoRequest, TaxiOrderPaymentStatusRequest, AlipayPaymentStatusResponse> {

    /**
     * Used for channel codes, the full-offset check, starting payment and result reporting.
     */
    private OnlinePaymentAlogrithm<PaymentSignInfoResponse> algorithm;
    /**
     * Only payment types 1 and 2 have entries.
     */
    private static Map<Integer, Integer> payChannelMap = new HashMap<>();

    static {
        payChannelMap.put(1, 1);
        payChannelMap.put(2, 2);
    }

    public TaxiOrderOnlinePaymentManager(OnlinePaymentAlogrithm<PaymentSignInfoResponse> algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Updates the first stored payment row for the order and never inserts one. An empty order id
     * or no stored row leaves the database unchanged.
     */
    public void savePaymentAmounts(TaxiOrder order, double totalFee, double payVoucher) {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        TaxiOrderPaymentDao paymentDao = sqliteManager.getDaoSession().getTaxiOrderPaymentDao();
        String orderId = order.getOrderId();
        if (!TextUtils.isEmpty(orderId)) {
            List<TaxiOrderPayment> payments = paymentDao.queryBuilder()
                    .where(TaxiOrderPaymentDao.Properties.OrderId.eq(orderId)).build().list();
            if (payments != null && !payments.isEmpty()) {
                TaxiOrderPayment payment = payments.get(0);
                // The actual amount is total minus voucher, clamped to 0. Example: total 30 with
                // voucher 10 gives 20; total 5 with voucher 10 gives 0.
                payment.setPayActual(totalFee >= payVoucher ? CommonFormater.subtract2(totalFee, payVoucher) : 0);
                payment.setPayTotal(totalFee);
                payment.setPayVoucher(payVoucher);
                payment.setOrderId(orderId);
                // The channel is fixed to 3 here, not taken from the payment info.
                payment.setPayChannel(3);
                payment.setPayTime(TimeUtils.getNowGmt8Millis());
                paymentDao.update(payment);
            }
        }
    }

    /**
     * Sign-info request: user, payer as driver, order, voucher, the algorithm's channel and
     * sub-channel, and the total formatted through CommonFormater.
     */
    @Override
    protected TaxiOrderPaymentSignInfoRequest buildPaymentRequest(KuaidiOnlinePaymentInfo info) {
        return createSignInfoRequest(info);
    }

    protected TaxiOrderPaymentSignInfoRequest createSignInfoRequest(KuaidiOnlinePaymentInfo info) {
        TaxiOrderPaymentSignInfoRequest signPaymentRequest = new TaxiOrderPaymentSignInfoRequest();
        signPaymentRequest.setUserId(info.userId);
        signPaymentRequest.setDriverId(info.payerName);
        signPaymentRequest.setOrderId(info.orderId);
        signPaymentRequest.setVoucherId(info.cuponId);
        signPaymentRequest.setPaymentChannel(algorithm.getPaymentChannel());
        signPaymentRequest.setChannelType(algorithm.getPaymentSubChannel());
        signPaymentRequest.setFeeAmount(CommonFormater.formatDouble(info.totalAmount));
        return signPaymentRequest;
    }

    /**
     * Status query: order, user and the algorithm's channel only.
     */
    @Override
    protected TaxiOrderPaymentStatusRequest buildQueryRequest(KuaidiOnlinePaymentInfo info) {
        return createPaymentStatusRequest(info);
    }

    protected TaxiOrderPaymentStatusRequest createPaymentStatusRequest(KuaidiOnlinePaymentInfo info) {
        TaxiOrderPaymentStatusRequest request = new TaxiOrderPaymentStatusRequest();
        request.setOrderId(info.orderId);
        request.setUserId(info.userId);
        request.setPaymentChannel(algorithm.getPaymentChannel());
        return request;
    }

    @Override
    protected boolean isOrderFullOffset(PaymentSignInfoResponse response) {
        return algorithm.isOnlinePaymentFullOffset(response);
    }

    /**
     * Only a response with code 0 counts as valid; null counts as invalid.
     */
    @Override
    protected boolean isOnlinePaymentSignValid(PaymentSignInfoResponse signInfoResponse) {
        if (signInfoResponse != null) {
            if (signInfoResponse.getCode() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The event's voucher value comes from info.paidAmount.
     */
    @Override
    protected void onPaymentFinished(boolean success, KuaidiOnlinePaymentInfo info, String msg) {
        TaxiOrderPaymentResultEvent event = new TaxiOrderPaymentResultEvent();
        event.setSuccess(success);
        event.setTotalFee(info.totalAmount);
        event.setVoucherId(info.cuponId);
        event.setVoucherValue(info.paidAmount);
        event.setErrMsg(msg);
        EventManager.getDefault().post(event);
    }

    /**
     * Hands the signed response to the algorithm, which in the Alipay case starts the SDK call on
     * a new thread.
     */
    protected void startOnlinePayment(PaymentSignInfoResponse response, KuaidiOnlinePaymentInfo onlinePaymentInfo) {
        algorithm.pay(onlinePaymentInfo, response);
    }

    /**
     * Writes the local record first, then lets the algorithm report the status data.
     */
    @Override
    protected void onPaymentDone(Object paymentStatusData, KuaidiOnlinePaymentInfo info) {
        updatePaymentRecord(info);
        if (algorithm != null) {
            algorithm.onPaymentResult(info, paymentStatusData);
        }
    }

    @Override
    protected void onPartialPaymentResponse(PaymentSignInfoResponse responseBean, KuaidiOnlinePaymentInfo info) {
        startOnlinePayment(responseBean, info);
    }

    /**
     * A null response counts as done; otherwise only status 1 does, and a missing status object
     * counts as not done.
     */
    @Override
    protected boolean isOnlinePaymentDone(AlipayPaymentStatusResponse response) {
        if (response != null) {
            AlipayPaymentStatusResponse.AlipayPaymentStatus paymentStatus = response.getAlipayStatus();
            if (paymentStatus != null) {
                if (paymentStatus.getStatus() == 1) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Unlike savePaymentAmounts, this looks the row up by primary key orderId and writes it back
     * only if it already exists.
     */
    protected void updatePaymentRecord(KuaidiOnlinePaymentInfo info) {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        TaxiOrderPaymentDao paymentDao = sqliteManager.getDaoSession().getTaxiOrderPaymentDao();
        TaxiOrderPayment payment = paymentDao.load(info.orderId);
        if (payment != null) {
            double actualFee = 0;
            // Example: total 20 with paid 5 gives 15; if paid is larger than total, actualFee
            // stays 0.
            if (info.totalAmount >= info.paidAmount) {
                actualFee = CommonFormater.subtract2(info.totalAmount, info.paidAmount);
            }
            // When nothing is left to pay and the client config's pay penny flag is 1, 0.01 is
            // recorded instead. Example: total 20 with paid 20 gives 0, which becomes 0.01.
            if (actualFee <= 0) {
                int payPennyFlag = ClientConfigManager.getInstance().getPayPennyFlag();
                if (1 == payPennyFlag) {
                    actualFee = 0.01;
                }
            }
            payment.setPayChannel(payChannelMap.get(info.paymentType));
            payment.setPayActual(actualFee);
            payment.setPayTime(TimeUtils.getNowGmt8Millis());
            payment.setPayTotal(info.totalAmount);
            payment.setPayVoucher(info.paidAmount);
            paymentDao.insertOrReplace(payment);
        }
    }
}
