/*
 * Fetches the list of cancellation reasons for the active order and submits a cancellation. Every
 * outcome is reported as an event handed to EventManager rather than returned. Both network calls
 * go through the HTTP bridge obtained from BridgeFactory and are tagged "CancelManager". Reason
 * lists are cached in the drive preferences per order status, so a failed fetch can fall back to
 * the last list seen for that status. The active order is read once, when the manager is built,
 * and all three methods use that same Order.
 */
package com.mivalio.biz.drive.managers;

import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.CancelEvent;
import com.mivalio.bridge.eventbus.drive.CancelReasonEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.request.CancelRequest;
import com.mivalio.bridge.http.drive.request.DriveCancelReasonRequest;
import com.mivalio.bridge.http.drive.response.CancelReason;
import com.mivalio.bridge.http.drive.response.CancelResult;
import com.mivalio.bridge.log.PLog;

public class CancelManager {

    /**
     * Captured at construction and dereferenced by every method, so an active order must exist
     * before this manager is created. If the active order changes later, an existing instance
     * keeps the old one.
     */
    private Order activeOrder = OrderInfoManager.getInstance().getActiveOrder();

    /**
     * 获取取消原因列表
     */
    public void requestCancelReasons(final int status){
        DriveCancelReasonRequest driveCancelReasonRequest = new DriveCancelReasonRequest();
        driveCancelReasonRequest.orderId = activeOrder.orderId;
        ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send("CancelManager", driveCancelReasonRequest, new KDHttpManager.KDHttpListener<CancelReason>() {
            @Override
            public void onResult(CancelReason reason) {
                if (reason.reasons != null) {
                    PLog.logDebug("CancelManager", "CancelReasonRequest " + reason.reasons.length);

                    // 把reasons保存至Share中
                    EventManager.getDefault().register(new CancelReasonEvent(reason.reasons, reason.memo));
                    ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive().saveCancelReason("cancelReason" + status, reason);
                }
            }

            @Override
            public void onError(int errorCode) {
                PLog.logDebug("CancelManager", "CancelReasonRequest : error " + errorCode);

                // Falls back to the list last saved for this status. The cached memo is not used;
                // an empty string is sent instead.
                CancelReason cancelReason = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive().getCancelReason("cancelReason" + status);
                if (cancelReason != null) {
                    EventManager.getDefault().register(new CancelReasonEvent(cancelReason.reasons, ""));
                } else {
                    // With nothing cached, an event still goes out, carrying null reasons and an
                    // empty memo.
                    EventManager.getDefault().register(new CancelReasonEvent(null, ""));
                }
            }
        }, CancelReason.class);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(CancelReason.Item checkedItem, String reason, int status){
        CancelRequest cancelRequest = new CancelRequest();
        cancelRequest.pid = activeOrder.passengerId;
        cancelRequest.oid = activeOrder.orderId;
        cancelRequest.reason = reason;
        // checkedItem must be non-null because its id becomes the reason type. The free-text
        // reason and the status (sent as when) are passed as given.
        cancelRequest.reasonType = checkedItem.id;
        cancelRequest.when = status;

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");

        httpManager.send("CancelManager", cancelRequest, new KDHttpManager.KDDriveHttpListener<CancelResult>() {
            @Override
            public void onResult(CancelResult cancelResult) {
                PLog.logDebug("CancelManager", "CancelRequest : success");

                // An isSucc value of 0 gives a successful event with the returned wait fee and
                // wait time. Any other value gives a failed event that still carries them.
                CancelEvent cancelEvent = new CancelEvent(cancelResult.isSucc == 0 ? true : false, cancelResult.waitFee, cancelResult.waitTime);
                EventManager.getDefault().register(cancelEvent);
            }

            @Override
            public void onError(int errorCode) {
                PLog.logDebug("CancelManager", "CancelRequest : error " + errorCode);

                // A transport failure produces a failed event with zero fee and zero wait time, so
                // one event is handed on per call whatever the outcome.
                CancelEvent cancelEvent = new CancelEvent(false, 0.0, 0L);
                EventManager.getDefault().register(cancelEvent);
            }

            @Override
            public void onDriveError(DriveError driveError) {
                CancelEvent cancelEvent = new CancelEvent(false, 0.0, 0L);
                // Same as onError, but the DriveError is attached so a subscriber can inspect the
                // server's error.
                cancelEvent.driveError = driveError;
                EventManager.getDefault().register(cancelEvent);
            }
        }, CancelResult.class);
    }
    /**
     * 交给OrderInfoManager处理当前订单
     */
    public void updateOrderState(String reason){
        // Hands the reason and the captured order's id to OrderInfoManager, which performs the
        // detail query.
        OrderInfoManager.getInstance().queryOrderDetail(reason, activeOrder.orderId);
    }
}
