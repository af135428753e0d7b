/*
 * Chooses which drive screen to open for an order from its state, pay state and cancel type, and
 * packs the order id into the intent's extras. A single lazily created instance serves all
 * callers. Both intent builders first make the order the active one in OrderInfoManager and pass
 * its state to OrderStateManager. Calling them therefore changes that shared state even when no
 * screen is chosen and null comes back. The two builders differ only for a free cancellation with
 * cancelType 2. isCurrentTip separately tells whether a state code is still in progress.
 */
package com.mivalio.ui.drive.fragments;

import android.content.Context;
import android.os.Bundle;

import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishActivity;
import com.mivalio.ui.drive.fragments.confirmation.DriveTimelyOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.instead.DriveInsteadOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderCancelFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderInfoFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderPaymentFragment;
import com.mivalio.ui.drive.fragments.payment.OrderCancelPayFragment;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

public class DriveJumpIntentManager {
    private static final String TAG = DriveJumpIntentManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DriveJumpIntentManager instance = null;

    private DriveJumpIntentManager() {

    }

    public static DriveJumpIntentManager getInstance() {
        if(instance == null) {
            instance = new DriveJumpIntentManager();
        }
        return  instance;
    }

    /**
     * 代驾APP内根据orderStatus确定跳转的DriveFragment
     * @param order  Order
     * @param context context
     * @param fromRecord  是否来自历史订单点进来的
     * @return  FragmentIntent
     */
    public FragmentIntent generateDriveJumpIntent(Order order, Context context, boolean fromRecord){
        // Returns null for a null order, for pay state 0 on a cancelled order, and for any state
        // not listed in the switch. Otherwise the intent carries the bundle built here.
        FragmentIntent intent = null;
        if(order == null) {
            PLog.logError(TAG, "generateDriveJumpIntent  order is null !");
        } else {
            PLog.logDebug(TAG, "generateDriveJumpIntent orderId: "+order.orderId+" , orderStatus : "+order.getOrderState().code+" , payState: "+order.payState+" cancelType:"+order.cancelType);
            Bundle bundle = new Bundle();
            // These two calls run before the switch, so they happen for every non-null order,
            // whichever screen is picked.
            OrderInfoManager.getInstance().setActiverOrder(order);
            OrderStateManager.getInstance().consumeState(order.getOrderState());
            switch (order.getOrderState()) {
                // Before charging, each state maps to one screen with empty extras. NEW goes to
                // waiting for acceptance, ACCEPT and ARRIVE go to the driver-coming screen, and
                // START_SERVICE and END_SERVICE go to the driving screen.
                case NEW:
                    intent = new FragmentIntent(WaitingForOrderAcceptFragment.class);
                    break;

                case ACCEPT:
                    intent = new FragmentIntent(DriverComingFragment.class);
                    break;

                case ARRIVE:
                    intent = new FragmentIntent(DriverComingFragment.class);
                    break;

                case START_SERVICE:
                    intent = new FragmentIntent(DrivingFragment.class);
                    break;

                case END_SERVICE:
                    intent = new FragmentIntent(DrivingFragment.class);
                    break;

                case SUBMIT_CHARGE:
                    // Pay state 1 opens the payment screen with both "order_id" and "user_id".
                    // Every other pay state, unknown ones included, opens the order info screen
                    // with "order_id" only.
                    if (order.payState == 1) {
                        intent = new FragmentIntent(DriveOrderPaymentFragment.class);
                        bundle.putLong("order_id",order.orderId);
                        bundle.putLong("user_id",order.passengerId);
                    } else if (order.payState == 2) {
                        intent = new FragmentIntent(DriveOrderInfoFragment.class);
                        bundle.putLong("order_id",order.orderId);
                    } else if(order.payState == 3) {
                        intent = new FragmentIntent(DriveOrderInfoFragment.class);
                        bundle.putLong("order_id",order.orderId);
                    } else {
                        // 默认进 driveorderinfo
                        intent = new FragmentIntent(DriveOrderInfoFragment.class);
                        bundle.putLong("order_id",order.orderId);
                    }
                    break;

                case CANCEL:
                    // Cancelled orders use the "extra_order_id" key, the key
                    // DriveFeeDetailFragment reads. Pay state 0 is logged as abnormal and leaves
                    // the intent null.
                    if (order.payState == 0) {
                        PLog.logError(TAG, "异常情况 order.payState == Order.PAYSTATE_NOPAY");
                    } else if(order.payState == 1) {
                        intent = new FragmentIntent(OrderCancelPayFragment.class);
                        bundle.putLong("extra_order_id",order.orderId);
                    } else if(order.payState == 2) {
                        intent = new FragmentIntent(DriveOrderCancelFragment.class);
                        bundle.putLong("extra_order_id",order.orderId);
                    } else if(order.payState == 3) {//免费取消订单
                        // For a free cancellation, cancelType 3 chooses between two no-fee screens
                        // by fromRecord. cancelType 2 is resolved below, and any other type opens
                        // the trade-closed screen.
                        if(order.cancelType == 3) {
                            if(!fromRecord) {
                                intent = new FragmentIntent(DriverCancelOrderNoFeeFragment.class);
                                bundle.putLong("extra_order_id",order.orderId);
                            } else {
                                intent = new FragmentIntent(DriveCancelOrderNoFeeFragment.class);
                                bundle.putLong("extra_order_id", order.orderId);
                            }
                        } else if(order.cancelType == 2) {
                            if(fromRecord) {
                                intent = new FragmentIntent(DriveCancelOrderNoFeeFragment.class);
                                bundle.putLong("extra_order_id",order.orderId);
                            } else if(((KDBasePublishActivity)context).getFragmentStackManager().containsFragmentClass(DriveTimelyOrderConfirmFragment.class)) {
                                intent = new FragmentIntent(DriveTimelyOrderConfirmFragment.class);
                                intent.addFlag(16777216);
                            } else if(((KDBasePublishActivity)context).getFragmentStackManager().containsFragmentClass(DriveInsteadOrderConfirmFragment.class)) {
                                intent = new FragmentIntent(DriveInsteadOrderConfirmFragment.class);
                                intent.addFlag(16777216);
                            } else {
                                intent = new FragmentIntent(HomePageFragment.class);
                                intent.addFlag(16777216);
                            }
                        } else {
                            intent = new FragmentIntent(DriveTradeClosedFragment.class);
                            bundle.putLong("extra_order_id", order.orderId);
                        }
                    } else {
                        // Any pay state other than 0 to 3 also ends at the trade-closed screen.
                        intent = new FragmentIntent(DriveTradeClosedFragment.class);
                        bundle.putLong("extra_order_id", order.orderId);
                    }
                    break;

                default:
                    break;
            }
            if(intent != null) {
                intent.setExtra(bundle);
            }
        }
        return intent;
    }

    /**
     * 代驾APP内根据orderStatus确定跳转的DriveFragment
     * @param order  Order
     * @param context context
     * @param fromRecord  是否来自历史订单点进来的
     * @return  FragmentIntent
     */
    public FragmentIntent generateDriveJumpIntentForCancelled(Order order, Context context, boolean fromRecord){
        // Same mapping, side effects and null cases as generateDriveJumpIntent, except one case. A
        // free cancellation with cancelType 2 always opens the no-fee cancel screen with the order
        // id. The context is never read, so no activity cast happens.
        FragmentIntent intent = null;
        if(order == null) {
            PLog.logError(TAG, "generateDriveJumpIntent  order is null !");
        } else {
            PLog.logDebug(TAG, "generateDriveJumpIntent orderId: "+order.orderId+" , orderStatus : "+order.getOrderState().code+" , payState: "+order.payState+" cancelType:"+order.cancelType);
            Bundle bundle = new Bundle();
            OrderInfoManager.getInstance().setActiverOrder(order);
            OrderStateManager.getInstance().consumeState(order.getOrderState());
            switch (order.getOrderState()) {
                case NEW:
                    intent = new FragmentIntent(WaitingForOrderAcceptFragment.class);
                    break;

                case ACCEPT:
                    intent = new FragmentIntent(DriverComingFragment.class);
                    break;

                case ARRIVE:
                    intent = new FragmentIntent(DriverComingFragment.class);
                    break;

                case START_SERVICE:
                    intent = new FragmentIntent(DrivingFragment.class);
                    break;

                case END_SERVICE:
                    intent = new FragmentIntent(DrivingFragment.class);
                    break;

                case SUBMIT_CHARGE:
                    if (order.payState == 1) {
                        intent = new FragmentIntent(DriveOrderPaymentFragment.class);
                        bundle.putLong("order_id",order.orderId);
                        bundle.putLong("user_id",order.passengerId);
                    } else if (order.payState == 2) {
                        intent = new FragmentIntent(DriveOrderInfoFragment.class);
                        bundle.putLong("order_id",order.orderId);
                    } else if(order.payState == 3) {
                        intent = new FragmentIntent(DriveOrderInfoFragment.class);
                        bundle.putLong("order_id",order.orderId);
                    } else {
                        intent = new FragmentIntent(DriveOrderInfoFragment.class);
                        bundle.putLong("order_id",order.orderId);
                    }
                    break;

                case CANCEL:
                    if (order.payState == 0) {
                        PLog.logError(TAG, "异常情况 order.payState == Order.PAYSTATE_NOPAY");
                    } else if(order.payState == 1) {
                        intent = new FragmentIntent(OrderCancelPayFragment.class);
                        bundle.putLong("extra_order_id",order.orderId);
                    } else if(order.payState == 2) {
                        intent = new FragmentIntent(DriveOrderCancelFragment.class);
                        bundle.putLong("extra_order_id",order.orderId);
                    } else if(order.payState == 3) {//免费取消订单
                        if(order.cancelType == 3) {
                            if(!fromRecord) {
                                intent = new FragmentIntent(DriverCancelOrderNoFeeFragment.class);
                                bundle.putLong("extra_order_id",order.orderId);
                            } else {
                                intent = new FragmentIntent(DriveCancelOrderNoFeeFragment.class);
                                bundle.putLong("extra_order_id",order.orderId);
                            }
                        } else if(order.cancelType == 2) {
                            // Unlike generateDriveJumpIntent, fromRecord and the fragment stack
                            // are ignored here.
                            intent = new FragmentIntent(DriveCancelOrderNoFeeFragment.class);
                            bundle.putLong("extra_order_id",order.orderId);
                        } else {
                            intent = new FragmentIntent(DriveTradeClosedFragment.class);
                            bundle.putLong("extra_order_id", order.orderId);
                        }
                    } else {
                        intent = new FragmentIntent(DriveTradeClosedFragment.class);
                        bundle.putLong("extra_order_id", order.orderId);
                    }
                    break;

                default:
                    break;
            }
            if(intent != null) {
                intent.setExtra(bundle);
            }
        }
        return intent;
    }


    /**
     * Converts the code with OrderState.fromStateCode and returns true only for NEW, ACCEPT,
     * ARRIVE, START_SERVICE and END_SERVICE. SUBMIT_CHARGE, CANCEL and any other state give false.
     */
    public boolean isCurrentTip(int orderStatus) {
        boolean isCurrentTip = false;
        OrderState currentOrderState = OrderState.fromStateCode(orderStatus);
        switch (currentOrderState) {
            case NEW:
            case ACCEPT:
            case ARRIVE:
            case START_SERVICE:
            case END_SERVICE:
                isCurrentTip = true;
                break;
            default:
                break;
        }

        return isCurrentTip;
    }
}
