/*
 * Loads one stored special-car order by id in the constructor and answers three fee questions from
 * it. With no stored order all three return false. For a stored order isFullyPaid and
 * isNotFullyPaid are complements. isFree reads the total fee instead, so it can be true together
 * with either.
 */
package com.mivalio.biz.common;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;

public class SpecialCarOrderCancelProcessLaunchCompatImpl implements SpecialCarOrderCancelProcessLaunchCompat {

    private SpecialCarOrder order;

    public SpecialCarOrderCancelProcessLaunchCompatImpl(String oid) {
        order = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getSpecialCarOrderDao().load(oid);
    }

    @Override
    public boolean isFree() {
        return order != null && GreenUtil.unboxDouble(order.getTotalFee()) == 0;
    }

    @Override
    public boolean isNotFullyPaid() {
        if (order == null) {
            return false;
        }
        double feeActual = GreenUtil.unboxDouble(order.getFeeActual());
        double feePayed = GreenUtil.unboxDouble(order.getFeePayed());
        // Written as the negation of the isFullyPaid test so the two are complements for a stored
        // order. For example, actual 30 and paid 29.5 give true.
        return !(feePayed >= feeActual);
    }

    @Override
    public boolean isFullyPaid() {
        if (order == null) {
            return false;
        }
        double feeActual = GreenUtil.unboxDouble(order.getFeeActual());
        double feePayed = GreenUtil.unboxDouble(order.getFeePayed());
        // For example, actual 30 with paid 30 gives true, and actual 0 with paid 0 also gives
        // true.
        return feePayed >= feeActual;
    }
}
