/*
 * Sorts a taxi record using only the bean's fields: paid time, evaluate code, bargain time, aboard
 * time and payment channel. No stored order is loaded. The first two checks share the unpaid,
 * unevaluated and expiry conditions and are split by whether an aboard time is set.
 */
package com.mivalio.biz.common;

import com.mivalio.biz.domain.TaxiRecordListBean;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateCodes;
import com.mivalio.bridge.util.TimeUtils;

/**
 * 出租车订单过程启动Intent兼容层
 */
public class TaxiOrderProcessLaunchCompat implements OrderProcessLaunchCompat {

    private TaxiRecordListBean bean;

    public TaxiOrderProcessLaunchCompat(TaxiRecordListBean bean) {
        this.bean = bean;
    }

    @Override
    public boolean isLaunchReady() {
        boolean unpayed = (bean.getPayedtime() == 0);
        boolean unevaluated = (bean.getEvaluate() == 0);
        boolean overtime = TimeUtils.isOrderExpiredToFinish(bean.getOrderbargintime());
        boolean unaboard = (bean.getAboardtime() <= 0);

        // The aboard time must be zero or negative here and positive in isLaunchBlocked, so the
        // two checks never both hold.
        return (unpayed && unevaluated && overtime) && unaboard;
    }

    @Override
    public boolean isLaunchBlocked() {
        boolean unpayed = (bean.getPayedtime() == 0);
        boolean unevaluated = (bean.getEvaluate() == 0);
        boolean overtime = TimeUtils.isOrderExpiredToFinish(bean.getOrderbargintime());
        boolean aboarded = (bean.getAboardtime() > 0);

        return (unpayed && unevaluated && overtime) && aboarded;
    }

    @Override
    public boolean isRouteReady() {
        // Depends only on the evaluate code, so a record that matches here is never launch-ready
        // or blocked, because those need an evaluate value of zero.
        return TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard.isUnAboardCode(bean.getEvaluate());
    }

    @Override
    public boolean isCompatDevice() {
        // Always false. The taxi path in the factory never calls this check.
        return false;
    }

    @Override
    public boolean needsFallback() {
        int payedChannel = bean.getPayedchannel();
        // Only channels 1, 2 and 3 count. Channel 0 or any other value gives false.
        return ((payedChannel == 1)
                || (payedChannel == 2)
                || (payedChannel == 3));
    }
}
