/*
 * Runs one online payment for a drive order. pay converts the coordinates to Gaode, builds the
 * payment info and asks the server for a signed payment. If a voucher covers the order, it reports
 * success right away; otherwise it hands the signed response to the supplied algorithm. The
 * payment SDK's outcome comes back as event bus events handled by the two onEventMainThread
 * overloads. The DriveOnlinePaymentResult overload reports on channel 1. The
 * KuaidiOnlinePaymentResult overload reports on channel 2 and may retry. notifyPaymentResult shows
 * a toast and opens the cancel or order-info fragment on success, and re-enables the pay button on
 * failure. The constructor registers on the bus and each final outcome unregisters, so an instance
 * only receives SDK results for one payment.
 */
package com.mivalio.biz.drive.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.managers.DriveAlipayPaymentAlogrithm;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.managers.payment.KuaidiOnlinePaymentManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveRequestSignFailedEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.request.DrivePaySignRequest;
import com.mivalio.bridge.http.drive.response.DrivePaySignResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderCancelFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderInfoFragment;

/**
 * 代驾创建在线支付的SDK预支付信息
 */
public class DrivePayManager {
    /**
     * Used both as the log tag and as the tag passed with the sign request.
     */
    private static final String logTag = DrivePayManager.class.getName();
    private KDBasePublishFragment fragment;
    private DrivePaySignResponse signResponse;
    /**
     * Counts the retries made after a channel-2 failure. payByChannel resets it to 0 for each new
     * signed response.
     */
    private int retryCount = 0;
    /**
     * Set by pay. Reused by the retry path and by both event handlers, so events arriving before
     * pay would find it null.
     */
    private DriveOnlinePaymentInfo paymentInfo;
    private boolean returnToHomepage;
    private Button payButton;
    /**
     * Supplied on each pay call. payByChannel uses it for the first attempt and retryPayment uses
     * it for the repeats.
     */
    private OnlinePaymentAlogrithm<DrivePaySignResponse> algorithm;

    /**
     * Registers on the event bus at construction; unregisters once a final result or sign failure
     * is reported.
     */
    public DrivePayManager(KDBasePublishFragment fragment, boolean returnToHomepage, Button payButton) {
        this.fragment = fragment;
        this.returnToHomepage = returnToHomepage;
        this.payButton = payButton;
        EventManager.register(this);
    }

    public void pay(long orderId, int paymentType, double fee_price, String pay_desc, double longitude, double latitude, OnlinePaymentAlogrithm<DrivePaySignResponse> algorithm) {
        // The converter takes latitude first, while buildPaymentInfo takes the converted longitude
        // before the latitude.
        KDLatLng point = KDGeoCoordinateSystemFacade.convertToGaode(latitude, longitude);
        paymentInfo = buildPaymentInfo(orderId, paymentType, fee_price, pay_desc, point.getLng(), point.getLat());
        this.algorithm = algorithm;
        DrivePaySignRequest request = new DrivePaySignRequest(paymentInfo);
        KDHttpManager httpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.sendDrive(logTag, request, new KDHttpManager.KDDriveHttpListener<DrivePaySignResponse>() {
            @Override
            public void onResult(DrivePaySignResponse response) {
                fragment.dismissProgressDialog();
                PLog.logDebug(logTag, "response code:" + response.getCode());
                // A value of 0 means the amount must go through a payment channel. A value of 1
                // means a voucher covers it, so success is reported with no SDK call. Any other
                // value takes neither branch and leaves the manager registered.
                if (response.getPayByVoucher() == 0) {
                    payByChannel(paymentInfo, response);
                } else if (response.getPayByVoucher() == 1) {
                    PLog.logDebug(logTag, "pay by voucher");
                    notifyPaymentResult(true, "", paymentInfo, paymentInfo.paymentType);
                    EventManager.unregister(DrivePayManager.this);
                }
            }

            @Override
            public void onDriveError(DriveError error) {
                fragment.dismissProgressDialog();
                // Re-enables the button so the user can try again after any sign error.
                payButton.setClickable(true);
                if (error != null) {
                    PLog.logDebug(logTag, "error code:" + error.getCode());
                    // Code 200081 posts a sign-failed event without a toast. Code 200039 posts the
                    // same event after a system-error toast. Any other code only shows the toast.
                    // In every error case the manager then unregisters.
                    if (error.getCode() == 200081) {
                        DriveRequestSignFailedEvent event = new DriveRequestSignFailedEvent();
                        event.setdError(error);
                        EventManager.getDefault().post(event);
                    } else if (error.getCode() == 200039) {
                        fragment.showToast(fragment.getString(R.string.drive_system_error));
                        DriveRequestSignFailedEvent event = new DriveRequestSignFailedEvent();
                        event.setdError(error);
                        EventManager.getDefault().post(event);
                    } else {
                        fragment.showToast(fragment.getString(R.string.drive_system_error));
                    }
                } else {
                    fragment.showToast(fragment.getString(R.string.drive_system_error));
                }
                EventManager.unregister(DrivePayManager.this);
            }

            @Override
            public void onError(int error) {

            }
        }, DrivePaySignResponse.class);
    }

    /**
     * Keeps the signed response so that retryPayment can resend it. The first attempt passes
     * needRetry as false.
     */
    protected void payByChannel(DriveOnlinePaymentInfo info, DrivePaySignResponse response) {
        signResponse = response;
        retryCount = 0;
        algorithm.pay(info, response, false);
    }

    /**
     * Allows two retries after the first attempt. With retryCount at 0 or 1 it pays again and
     * increments the count. At 2 it reports a final channel-2 failure with the SDK result code and
     * unregisters.
     */
    private void retryPayment(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentResult result) {

        if (retryCount < 2) {
            PLog.logDebug(logTag, "WEIXIN pay reTryTime:" + retryCount);
            algorithm.pay(paymentInfo, signResponse, true);
            retryCount++;
        } else {
            notifyPaymentResult(false, result.resultCode + "", paymentInfo, 2);
            EventManager.unregister(this);
        }


    }

    /**
     * Handles the channel-1 result. data is cast to DriveAlipayPaymentAlogrithm.PayResult to
     * obtain the status string for notifyPaymentResult, and the handler always unregisters
     * afterwards.
     */
    public void onEventMainThread(DriveOnlinePaymentResult result) {
        PLog.logDebug(logTag, "alipay sdk DriveOnlinePaymentResult :" + result);
        if (result != null) {
            if (result.success) {
                handlePaymentResult(paymentInfo, result.data);
                notifyPaymentResult(true, ((DriveAlipayPaymentAlogrithm.PayResult) result.data).getResultStatus(), paymentInfo, 1);
            } else {
                notifyPaymentResult(false, ((DriveAlipayPaymentAlogrithm.PayResult) result.data).getResultStatus(), paymentInfo, 1);
            }
        } else {
            notifyPaymentResult(false, ((DriveAlipayPaymentAlogrithm.PayResult) result.data).getResultStatus(), paymentInfo, 1);
        }
        EventManager.unregister(this);
    }

    /**
     * Handles the channel-2 result. Success is reported directly. Code -2 ends as a failure
     * without a toast. Any other failure goes to retryPayment and returns early, keeping the
     * subscription so the retried attempt's result arrives here again. A null result is reported
     * with Integer.MAX_VALUE as its code, which does show the failure toast.
     */
    public void onEventMainThread(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentResult result) {
        if (result != null) {
            if (result.success) {
                handlePaymentResult(paymentInfo, result.data);
                notifyPaymentResult(true, result.resultCode + "", paymentInfo, 2);
            } else {
                // The result code is compared in string form, so an int code of -2 matches "-2".
                if (!TextUtils.equals("-2", result.resultCode + "")) {
                    retryPayment(result);
                    return;
                } else {
                    notifyPaymentResult(false, result.resultCode + "", paymentInfo, 2);
                }
            }
        } else {
            notifyPaymentResult(false, Integer.MAX_VALUE + "", paymentInfo, 2);
        }
        EventManager.unregister(this);
    }

    /**
     * Static, so the payment info can be built without a manager. The coordinates are stored as
     * boxed Double values.
     */
    public static DriveOnlinePaymentInfo buildPaymentInfo(long orderId, int paymentType, double amount, String desc, Double longitude, Double latitude) {
        DriveOnlinePaymentInfo info = new DriveOnlinePaymentInfo();
        info.orderId = orderId;
        info.paymentType = paymentType;
        info.amount = amount;
        info.desc = desc;
        info.longitude = longitude;
        info.latitude = latitude;
        return info;
    }

    private void handlePaymentResult(DriveOnlinePaymentInfo paymentInfo, Object data) {

    }

    // 支付渠道：1 支付宝，2 微信
    private void notifyPaymentResult(boolean sucess, String resultCode, DriveOnlinePaymentInfo type, int orderPaymentChannelAlipay) {
        PLog.logDebug(logTag, "DrivePayManager notifyOrderPaymentResultEvent");
        if (sucess) {
            ToastUtils.showToast(fragment.getActivity(), R.string.replenish_bill_success_content);
            Order order = OrderInfoManager.getInstance().getActiveOrder();
            // When the active order has cancel type 2 or 3, it navigates only if payState is 1,
            // and then opens the cancel fragment with the active order's id. Otherwise no screen
            // change happens, only the success toast.
            if (order != null && (order.cancelType == 3 || order.cancelType == 2)) {
                if (order.payState == 1) {
                    Bundle bundle = new Bundle();
                    FragmentIntent intent = new FragmentIntent(DriveOrderCancelFragment.class);
                    bundle.putLong("extra_order_id", order.orderId);
                    bundle.putBoolean("extra_return_homepage", returnToHomepage);
                    intent.setExtra(bundle);
                    fragment.startFragment(intent);
                    fragment.navigateBackWithFlag(false);
                }
            } else {
                // Used for every other successful case, including when there is no active order.
                // It opens the order-info fragment with the paid order's id and marks the fragment
                // as opened from the pay screen.
                FragmentIntent intent = new FragmentIntent(DriveOrderInfoFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("order_id", type.orderId);
                bundle.putBoolean("extra_return_homepage", returnToHomepage);
                bundle.putBoolean("from_pay_fragment", true);
                intent.setExtra(bundle);
                fragment.startFragment(intent);
                fragment.navigateBackWithFlag(false);
            }

        } else {
            PLog.logDebug(logTag, "pay failed");
            payButton.setClickable(true);
            // Result code "6001" on channel 1 and "-2" on channel 2 skip the failure toast. Any
            // other code, or any other channel value, shows no toast for the channel it does not
            // match.
            if (orderPaymentChannelAlipay == 1) {
                if (!TextUtils.equals("6001", resultCode)) {
                    fragment.showToast(fragment.getString(R.string.taxi_payment_failure));
                }
            } else if (orderPaymentChannelAlipay == 2) {
                if (!TextUtils.equals("-2", resultCode)) {
                    fragment.showToast(fragment.getString(R.string.taxi_payment_failure));
                }
            }
        }

    }

    /**
     * Holds the values sent in the sign request; the same object is later handed to the algorithm
     * on every attempt.
     */
    public static class DriveOnlinePaymentInfo {
        public long orderId;
        public int paymentType;
        public double amount;
        public String desc;
        public Double longitude;
        public Double latitude;
    }

    /**
     * The event the channel-1 SDK path posts back. The handler expects data to be a
     * DriveAlipayPaymentAlogrithm.PayResult.
     */
    public static class DriveOnlinePaymentResult {
        public boolean success;
        public Object data;
        public DriveOnlinePaymentInfo paymentInfo;
    }

    /**
     * needRetry is false on the first pay call made from payByChannel and true on each call made
     * from retryPayment.
     */
    public interface OnlinePaymentAlogrithm<T> {

        void pay(DriveOnlinePaymentInfo info, T response, boolean needRetry);

        /**
         * 判断是不是线上全额支付
         */
        boolean isOnlinePaymentFullOffset(T response);

        int getPaymentChannel();

        int getPaymentSubChannel();
    }
}
