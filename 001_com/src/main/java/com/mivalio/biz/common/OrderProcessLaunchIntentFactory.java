/*
 * Picks which order screen to open for a taxi or special-car order and builds the matching
 * FragmentIntent. Each public method wraps its input in an OrderProcessLaunchCompat and asks its
 * checks in a fixed order: isLaunchReady, isLaunchBlocked, isRouteReady, needsFallback and then,
 * for special-car orders only, isCompatDevice. The first check that holds picks the target
 * fragment and the extras it needs. Those extras come from the bean, the stored order or the user
 * session. The FromOrder variants turn a stored order into a record bean and go through the same
 * path.
 */
package com.mivalio.biz.common;

import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.SpecialCarRecordListBean;
import com.mivalio.biz.domain.TaxiRecordListBean;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.special.fragments.SpecialCarOrderDrivingFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderCanceledInfoFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderCanceledPaymentFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderInfoFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderPaymentFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.OrderCanceledInfoFragment;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderInfoFragment;

/**
 * 订单过程Intent工厂
 */
public class OrderProcessLaunchIntentFactory {

    /**
     * 创建出租车订单过程Intent
     */
    public static FragmentIntent createTaxiOrderProcessLaunchIntent(TaxiRecordListBean bean) {
        // Branches are tested in this order and the first match wins. When none matches, or the
        // cancel or paid branch finds no stored order, the method returns null, so callers must handle a
        // null intent.
        OrderProcessLaunchCompat compat = new TaxiOrderProcessLaunchCompat(bean);
        FragmentIntent intent = null;
        // For taxi orders this check and the next one need opposite aboard times, so at most one
        // of them can hold. The branch is logged as waiting for pickup.
        if (compat.isLaunchReady()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createTaxiOrderProcessLaunchIntent -> 等待接驾");
            // 返回等待接驾页面
            intent = new FragmentIntent(OrderInfoFragment.class);
            Bundle b = new Bundle();
            b.putString("order_id", bean.getOid());
            b.putBoolean("order_status", false);
            intent.setExtra(b);
            // Every intent built in this class gets this same flag and the same back transition,
            // which is no enter animation and an alpha-out exit animation.
            intent.addFlag(33554432);
            intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
        } else if (compat.isLaunchBlocked()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createTaxiOrderProcessLaunchIntent -> 行驶中");
            // 返回行驶中页面
            intent = new FragmentIntent(OrderInfoFragment.class);
            Bundle b = new Bundle();
            b.putString("order_id", bean.getOid());
            b.putBoolean("order_status", true);
            intent.setExtra(b);
            intent.addFlag(33554432);
            intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
        } else if (compat.isRouteReady()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createTaxiOrderProcessLaunchIntent -> 取消用车");
            // The stored order supplies the user and driver ids, and the bean supplies the order
            // id. When no order is stored under that id, the intent stays null.
            TaxiOrder order = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getTaxiOrderDao().load(bean.getOid());
            if (order != null) {
                intent = new FragmentIntent(OrderCanceledInfoFragment.class);
                Bundle b = new Bundle();
                b.putString("user_id", order.getUserId());
                b.putString("order_id", bean.getOid());
                b.putString("driver_id", order.getDriverId());
                intent.setExtra(b);
                intent.addFlag(33554432);
                intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
            }
        } else if (compat.needsFallback()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createTaxiOrderProcessLaunchIntent -> 已支付");
            // 返回订单完成页面
            intent = new FragmentIntent(TaxiOrderInfoFragment.class);
            Bundle b = new Bundle();
            TaxiOrder order = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getTaxiOrderDao().load(bean.getOid());
            if (order == null) {
                return null;
            }
            b.putString("order_id", bean.getOid());
            b.putString("user_id", order.getUserId());
            b.putString("driver_id", order.getDriverId());
            intent.setExtra(b);
            intent.addFlag(33554432);
            intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
        } else {
            PLog.logWarn("com_selnoren_taxi_passenger", "createTaxiOrderProcessLaunchIntent -> 未查询到符合");
        }
        return intent;
    }

    /**
     * 创建出租车订单过程Intent
     */
    public static FragmentIntent createTaxiOrderProcessLaunchIntentFromOrder(TaxiOrder order) {
        // Turns the stored order into a record bean so that both entry points share one decision
        // path.
        return createTaxiOrderProcessLaunchIntent(TaxiRecordListBean.fromOrder(order));
    }

    /**
     * 创建专车订单过程Intent
     */
    public static FragmentIntent createSpecialCarOrderProcessLaunchIntent(SpecialCarRecordListBean bean) {
        // The special-car checks read the bean's order status, and for some statuses they also
        // read the stored order's fees and the saved credit-card status. isCompatDevice is asked
        // last.
        OrderProcessLaunchCompat compat = new SpecialCarOrderProcessLaunchCompat(bean);
        FragmentIntent intent = null;
        if (compat.isLaunchReady()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 等待接驾");
            // 返回等待接驾页面
            intent = new FragmentIntent(SpecialCarOrderDrivingFragment.class);
            Bundle b = new Bundle();
            b.putString("order_id", bean.getOid());
            intent.setExtra(b);
            intent.addFlag(33554432);
            intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
        } else if (compat.isLaunchBlocked()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 行驶中");
            // 返回行驶中页面
            intent = new FragmentIntent(SpecialCarOrderDrivingFragment.class);
            Bundle b = new Bundle();
            b.putString("order_id", bean.getOid());
            intent.setExtra(b);
            intent.addFlag(33554432);
            intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
        } else if (compat.isRouteReady()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 已取消");
            // On both cancel pages the user id comes from the current session user's pid, not from
            // the stored order.
            UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            String oid = bean.getOid();
            // Loads the stored special-car order once. When none exists, all three fee checks
            // return false, neither inner branch runs and the method returns null.
            SpecialCarOrderCancelProcessLaunchCompat c = new SpecialCarOrderCancelProcessLaunchCompatImpl(oid);
            // isFree tests the total fee, while isFullyPaid compares the paid and actual fees. For
            // example, a total of 0 opens the info page, and actual 40 with paid 40 also opens the
            // info page. Actual 40 with paid 20 goes to the payment page.
            if (c.isFree() || c.isFullyPaid()) {
                // 无费用||有费用，已全额支付
                PLog.logInfo("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 已取消 -> 无费用||有费用，已全额支付");
                intent = new FragmentIntent(SpecialCarOrderCanceledInfoFragment.class);
                intent.addFlag(33554432);
                Bundle b = new Bundle();
                b.putString("order_id", oid);
                b.putString("user_id", session.getUser().getPid());
                intent.setExtra(b);
                intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
            } else if (c.isNotFullyPaid()) {
                // 有费用，未全额支付
                PLog.logInfo("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 已取消 -> 有费用，未全额支付");
                // For a stored order isNotFullyPaid is the exact negation of isFullyPaid, so this
                // branch catches every case the first one missed; with no stored order both are false.
                intent = new FragmentIntent(SpecialCarOrderCanceledPaymentFragment.class);
                intent.addFlag(33554432);
                Bundle b = new Bundle();
                b.putString("order_id", oid);
                b.putString("user_id", session.getUser().getPid());
                intent.setExtra(b);
                intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
            }
        } else if (compat.needsFallback()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 已全额支付");
            intent = new FragmentIntent(SpecialCarOrderInfoFragment.class);
            intent.addFlag(33554432);
            Bundle b = new Bundle();
            b.putString("order_id", bean.getOid());
            b.putString("user_id", ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
            intent.setExtra(b);
            intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
        } else if (compat.isCompatDevice()) {
            PLog.logInfo("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 未全额支付");
            intent = new FragmentIntent(SpecialCarOrderPaymentFragment.class);
            intent.addFlag(33554432);
            Bundle b = new Bundle();
            b.putString("order_id", bean.getOid());
            b.putString("user_id", ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
            intent.setExtra(b);
            intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
        } else {
            // For a status outside 3 to 10 no check holds, so the warning is logged and null is
            // returned.
            PLog.logWarn("com_selnoren_taxi_passenger", "createSpecialCarOrderProcessLaunchIntent -> 未查询到符合");
        }
        return intent;
    }

    /**
     * 创建专车订单过程Intent
     */
    public static FragmentIntent createSpecialCarOrderProcessLaunchIntentFromOrder(SpecialCarOrder order) {
        // Same conversion as the taxi variant, so stored special-car orders take the same path as
        // list records.
        return createSpecialCarOrderProcessLaunchIntent(SpecialCarRecordListBean.fromOrder(order));
    }
}
