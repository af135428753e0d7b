/*
 * Submits a replenish bill that charges an extra amount on an order to a credit card, and reports
 * the outcome as a CreditCardReplenishBillEvent. The country code is captured once, from the user
 * session, when the manager is constructed. Every submission then carries that code together with
 * the caller's uid, order id, amount and currency.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.ReplenishBillRequest;
import com.mivalio.bridge.user.UserSession;

/**
 * 触发信用卡补差价订单
 */
public class CreditCardReplenishBillManager {

    /**
     * Read once in the constructor. It stays null when no user is in the session at that moment,
     * and is then sent as null.
     */
    private String countryCode;

    public CreditCardReplenishBillManager() {
        UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (userSession.getUser() != null) {
            countryCode = userSession.getUser().getPassengerInfo().getCountryCode();
        }
    }


    /**
     * Amount and currency are forwarded unchanged; this method does no range or format checks.
     */
    public void submitReplenishBill(String uid, String oid, double amount, int currency) {
        ReplenishBillRequest request = new ReplenishBillRequest();
        request.setUid(uid);
        request.setOid(oid);
        request.setAmount(amount);
        request.setCurrency(currency);
        request.setCountryCode(countryCode);

        KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean data) {
                // A code of 0 means success with a null message. A non-zero code is a failure
                // carrying the server's msg. A null reply or a transport error is a failure with a
                // null message.
                if (data != null) {
                    if (data.getCode() == 0) {
                        notifyResult(true, null);
                    } else {
                        notifyResult(false, data.getMsg());
                    }
                } else {
                    notifyResult(false, null);
                }
            }

            @Override
            public void onError(int errorCode) {
                notifyResult(false, null);
            }
        }, ResponseBean.class);

    }

    /**
     * Each outcome builds a new event and hands it to EventManager.getDefault().register.
     */
    private void notifyResult(boolean success, String errMsg) {
        CreditCardReplenishBillEvent event = new CreditCardReplenishBillEvent();
        event.setSuccess(success);
        event.setErrMsg(errMsg);
        EventManager.getDefault().register(event);
    }

    /**
     * 信用卡补差价订单提交后，成功失败的通知事件。
     */
    public static class CreditCardReplenishBillEvent {
        /**
         * errMsg is null on success and on null-reply or transport failures, so readers must
         * handle null.
         */
        private boolean success;

        private String errMsg;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }
}
