/*
 * Callback set for the outcome of a waiting-order check: taxi order, special-car order, no order,
 * or failed check.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.TaxiOrder;

/**
 * 校验等待订单接口
 *
 */
public interface CheckWaitingOrderCallBack {

    public void onTaxiOrder(TaxiOrder taxiOrder);

    public void onSpecialCarOrder(SpecialCarOrder specialCarOrder);

    public void onNoOrder();

    public void onCheckFailed();
}
