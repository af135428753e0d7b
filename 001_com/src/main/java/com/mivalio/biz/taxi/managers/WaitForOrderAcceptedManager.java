/*
 * Stores a passenger id and an acceptance listener, and hands orders to the shared
 * OrderDataBaseManager singleton to be saved or deleted by passenger id.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;

import com.mivalio.biz.taxi.account.IBusinessManagerLifyCycle;
import com.mivalio.bridge.http.taxi.response.OrderInfo;

/**
 * @desc 返回约车请求状态
 */
public final class WaitForOrderAcceptedManager implements IBusinessManagerLifyCycle {

    private static final String logTag = null;

    private String passengerId;

    private OnTaxiWaitForOrderAcceptedListener listener;


    public WaitForOrderAcceptedManager(Context context, String passengerId) {
        this.passengerId = passengerId;
    }

    public void setWaitForOrderAcceptedListener(OnTaxiWaitForOrderAcceptedListener listener){
        this.listener = listener;
    }

    /**
     * The listener is read when this runs, so setWaitForOrderAcceptedListener must come first for
     * its onAcceptedResult to be passed along; a listener set afterwards is not given to this
     * order.
     */
    public void saveOrder(OrderInfo orderInfo) {
        OrderDataBaseManager.getInstance().acceptTaxiOrder(orderInfo,listener);
    }

    public void removeOrder(String passengerId) {
         OrderDataBaseManager.getInstance().deleteTaxiOrder(passengerId);
    }

    public interface OnTaxiWaitForOrderAcceptedListener {
        public void onAcceptedResult(boolean isSuccess);
    }
}
