/*
 * Sorts a special-car record by the bean's order status. Statuses 4 and 10 count as launch-ready,
 * 5 as blocked and 3 as route-ready. Statuses 6 to 9 are split between needsFallback and
 * isCompatDevice using the stored order's fees and the credit-card status saved in shared
 * preferences. No lookup is cached, so each of those two calls loads the order again.
 */
package com.mivalio.biz.common;

import com.mivalio.biz.domain.SpecialCarRecordListBean;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;

/**
 * 专车订单过程启动Intent兼容层
 */
public class SpecialCarOrderProcessLaunchCompat implements OrderProcessLaunchCompat {

    private SpecialCarRecordListBean bean;

    public SpecialCarOrderProcessLaunchCompat(SpecialCarRecordListBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean isLaunchReady() {
        int orderStatus = bean.getOrderStatus();
        return ((orderStatus == 4)
                || (orderStatus == 10));
    }


    @Override
    public boolean isLaunchBlocked() {
        return (bean.getOrderStatus() == 5);
    }

    @Override
    public boolean isRouteReady() {
        return (bean.getOrderStatus() == 3);
    }

    @Override
    public boolean isCompatDevice() {
        int status = bean.getOrderStatus();
        // Outside statuses 6 to 9 this returns false without touching the database or preferences.
        // Inside, it returns true unless the card-pending case or the fully-paid case holds.
        if ((status == 6) || (status == 7) || (status == 8) || (status == 9)) {
            SpecialCarOrder order = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).
                    getDaoSession().
                    getSpecialCarOrderDao().
                    load(bean.getOid());
            double feeActual = GreenUtil.unboxDouble(order.getFeeActual());
            double feePayed = GreenUtil.unboxDouble(order.getFeePayed());
            double feeTotal = GreenUtil.unboxDouble(order.getTotalFee());
            int creditCardStatus = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).
                    getKDPereferenceSpecialCar().
                    getCreditCardStatus();
            // 既不是信用卡待付款，也不是已全额支付
            return !((feeTotal != 0)
                    && (feePayed == 0)
                    && (feeActual == 0)
                    && (status == 8)
                    && (creditCardStatus == 1))
                    && !((feePayed >= feeActual)
                    && (feePayed != 0)
                    && (feeActual != 0));
        } else {
            return false;
        }
    }

    @Override
    public boolean needsFallback() {
        int status = bean.getOrderStatus();

        if ((status == 6) || (status == 7) || (status == 8) || (status == 9)) {
            int creditCardStatus = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).
                    getKDPereferenceSpecialCar().
                    getCreditCardStatus();
            // Credit-card status 1 with any status other than 8 returns true without loading the
            // order or checking fees.
            if (((creditCardStatus == 1) && (status != 8))) {
                return true;
            } else {
                SpecialCarOrder order = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).
                        getDaoSession().
                        getSpecialCarOrderDao().
                        load(bean.getOid());
                // For example, status 8, card status 1, total 50, paid 0 and actual 0 meet the
                // first group and return true. Status 7 with actual 30 and paid 30 meets the
                // second group. Paid 0 and actual 0 fail the second group because both must be
                // nonzero.
                double feeActual = GreenUtil.unboxDouble(order.getFeeActual());
                double feePayed = GreenUtil.unboxDouble(order.getFeePayed());
                double feeTotal = GreenUtil.unboxDouble(order.getTotalFee());
                // +有费用
                // +未支付
                // +无最终费用
                // +订单状态为8
                // +信用卡状态为1
                // 或者已全额支付
                return ((feeTotal != 0)
                        && (feePayed == 0)
                        && (feeActual == 0)
                        && (status == 8)
                        && (creditCardStatus == 1)
                        || ((feePayed >= feeActual)
                        && (feePayed != 0)
                        && (feeActual != 0)));
            }
        } else {
            return false;
        }
    }
}
