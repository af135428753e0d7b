/*
 * Gives an order-info screen read and write access to stored orders through the database DAO
 * session. The constructor keeps only the order id and ignores the context. loadOrder and
 * saveOrder work on their own arguments rather than the stored id. The wait-for-acceptance
 * listener is only stored, and its interface declares no methods.
 */
package com.mivalio.biz.special.managers;

import android.content.Context;

import com.mivalio.biz.taxi.account.IBusinessManagerLifyCycle;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;

public final class SpecialCarOrderInfoFragmentManager implements IBusinessManagerLifyCycle {

    private static final String TAG = null;
    private String orderId; // 订单id
    private OnWaitForOrderAcceptedListener waitForOrderAcceptedListener;  // 等待接单监听器


    public SpecialCarOrderInfoFragmentManager(Context mContext, String orderId) {
        this.orderId = orderId;
    }

    public void setWaitForOrderAcceptedListener(OnWaitForOrderAcceptedListener waitForOrderAcceptedListener) {
        this.waitForOrderAcceptedListener = waitForOrderAcceptedListener;
    }

    private DaoSession getDaoSession() {
        return ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession();
    }

    /**
     * 根据订单id获取订单
     * @param orderId
     */
    public SpecialCarOrder loadOrder(String orderId) {
        // Each call fetches the DAO session from BridgeFactory again instead of caching it.
        return getDaoSession().getSpecialCarOrderDao().load(orderId);
    }

    public void saveOrder(SpecialCarOrder order) {
        // The order is written through update, so it is expected to already exist in the table.
        getDaoSession().getSpecialCarOrderDao().update(order);
    }

    /**
     * 等待接单监听器
     */
    public interface OnWaitForOrderAcceptedListener {
    }

}
