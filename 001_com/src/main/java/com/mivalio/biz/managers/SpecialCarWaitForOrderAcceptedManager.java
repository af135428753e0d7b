/*
 * Forwards the accept and delete operations for special-car orders to the OrderDataBaseManager
 * singleton. saveOrderInfo passes along whatever listener is set at the time of the call, so
 * setting one afterwards has no effect on that call.
 */
package com.mivalio.biz.managers;

import android.content.Context;

import com.mivalio.biz.taxi.account.IBusinessManagerLifyCycle;
import com.mivalio.biz.taxi.managers.OrderDataBaseManager;
import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;

/**
 * 专车 司机等待被抢单管理
 */
public final class SpecialCarWaitForOrderAcceptedManager implements IBusinessManagerLifyCycle {
    private static final String TAG = null;

    public interface OnSpCarWaitForOrderAcceptedListener {
        void onWaitResult(boolean success);
    }

    private String orderId;

    private OnSpCarWaitForOrderAcceptedListener waitListener;

    public SpecialCarWaitForOrderAcceptedManager(Context context, String orderId) {
        this.orderId = orderId;
    }

    public void setWaitForOrderAcceptedListener(OnSpCarWaitForOrderAcceptedListener listener) {
        this.waitListener = listener;
    }

    public void saveOrderInfo(ClientOrderInfo orderInfo) {
        OrderDataBaseManager.getInstance().acceptSpecialCarOrder(orderInfo, waitListener);
    }

    /**
     * Deletes by the id given here, not by the orderId stored by the constructor.
     */
    public void deleteOrder(String orderId) {
        OrderDataBaseManager.getInstance().deleteSpecialCarOrder(orderId);
    }

}
