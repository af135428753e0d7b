/*
 * Base for the drive order-state screens. When a view is created, it starts the driver TCP service
 * for an active channel-1 order, registers for order-state changes, and replays the active order's
 * state against the last state seen. A transition into the payment range requests a location fix.
 * When told to jump, it queries the order detail tagged with TAG. The matching OrderUpdateEvent
 * then opens the screen built for the new state and removes this one.
 */
package com.mivalio.ui.drive.fragments.orderstate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveLocationManager;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.drive.order.listener.DriveOrderStateJumpListener;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.DriveJumpIntentManager;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

/**
 * 代骑-父 Fragment：启动 TCP 并处理订单状态变化
 */
public class DriveOrderStateBaseFragment extends KDBasePublishFragment implements OrderStateManager.OrderStateChangeCallback, DriveOrderStateJumpListener {
    public static final String TAG = DriveOrderStateBaseFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and outlives any single screen; a newly created
     * screen compares against the state the previous screen last saw. It starts at NEW.
     */
    private static OrderState lastOrderState = OrderState.NEW;

    /**
     * When true, the next screen opened from an order update receives "extra_return_homepage".
     */
    private boolean returnHomePage;

    public boolean isRetrunHomePage() {
        return returnHomePage;
    }

    public void setRetrunHomePage(boolean returnHomePage) {
        this.returnHomePage = returnHomePage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Order order = OrderInfoManager.getInstance().getActiveOrder();
        // Only channel-1 orders start CoreService with the START_DRIVER_TCP action.
        if (order != null && order.channel == 1) {
            Intent willStartService = new Intent();
            willStartService.setAction("com.selnoren.taxi.passenger.START_DRIVER_TCP");
            willStartService.setClass(getActivity(), CoreService.class);
            getActivity().startService(willStartService);
        } else {
            PLog.logDebug(TAG, "！！！！！！不创建TCP！！！！！！！！！");
        }

        OrderStateManager.getInstance().addOrderStateChangeCallback(this);
        if (order != null) {
            // Replays the current state from lastOrderState. This lets the payment-range check
            // fire even if the change happened while no screen was registered.
            onOrderStateChanged(order.orderId, lastOrderState, order.getOrderState(), order.payState);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onJump() {
        PLog.logDebug(TAG, "refreshOrderDetail -> ");
        // Tagging the query with TAG makes the reply's action match the filter in
        // onEventMainThread.
        OrderInfoManager.getInstance().queryOrderDetail(TAG, OrderInfoManager.getInstance().getActiveOrder().orderId);
    }

    public void onEventMainThread(OrderUpdateEvent orderUpdateEvent) {
        PLog.logDebug(TAG, "orderUpdateEvent");
        // Ignores update events from other requesters and events that carry no order.
        if (orderUpdateEvent.action == null || !TAG.equals(orderUpdateEvent.action) || orderUpdateEvent.order == null) {
            return;
        }
        OrderStateManager.getInstance().consumeState(orderUpdateEvent.order.getOrderState());
        // The jump target is chosen from the updated order; if no intent is produced, this screen
        // stays.
        FragmentIntent intent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(orderUpdateEvent.order, getAttachedActivity(), false);
        if (intent != null) {
            intent.addFlag(33554432);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
            if (returnHomePage) {
                Bundle bundle = intent.getExtra();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putBoolean("extra_return_homepage", true);
                intent.setExtra(bundle);
            }
            startFragment(intent);
            // Removes this screen after starting the next one.
            navigateBackWithFlag(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so a destroyed screen no longer receives
        // callbacks.
        OrderStateManager.getInstance().removeOrderStateChangeCallback(this);
    }

    @Override
    public void onOrderStateChanged(long orderId, OrderState oldState, OrderState currentState, int currentPayState) {
        // Fires only when crossing from below END_SERVICE into the range from END_SERVICE up to
        // but excluding ALREADY_PAY, and relies on the enum's declaration order. For example,
        // moving from a state before END_SERVICE to END_SERVICE requests location, while later
        // changes inside the range do not.
        if (oldState.ordinal() < OrderState.END_SERVICE.ordinal()
                && currentState.ordinal() >= OrderState.END_SERVICE.ordinal()
                && currentState.ordinal() < OrderState.ALREADY_PAY.ordinal()) {
            // 现在开始定位，请求定位
            PLog.logDebug(getClass().getSimpleName(), "old["+oldState.ordinal()+ "]new["+currentState.ordinal()+"]订单状态转为支付状态，开启定位！！");

            DriveLocationManager.getInstance().requestLocation();
        }
        // Updated on every callback, whether or not location was requested.
        lastOrderState = currentState;
    }

}
