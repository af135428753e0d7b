/*
 * Polls the backend for the active drive order's state and routes each result to whichever screen
 * is on top. A repeating Handler message triggers queryOrderState every ten seconds, and a cancel
 * result triggers a detail query first. Each response becomes an update event posted to the main
 * thread, where change callbacks are told, the stored state is updated, and the event is either
 * handed to EventManager or turned into a jump through the registered listener. The state of
 * activeOrder and the consumed flag are shared across these steps and guarded by lock. Polling
 * stops once a cancelled, timed-out or charged order reports a finished pay state.
 */
package com.mivalio.biz.drive.order;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivalio.biz.drive.order.listener.DriveOrderStateJumpListener;
import com.mivalio.biz.drive.order.listener.GetTopFragmentNameListener;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.CancelEvent;
import com.mivalio.bridge.eventbus.drive.DestinationArrivedEvent;
import com.mivalio.bridge.eventbus.drive.DriveOrderUpdateEvent;
import com.mivalio.bridge.eventbus.drive.DriverAcceptEvent;
import com.mivalio.bridge.eventbus.drive.DriverArrivedEvent;
import com.mivalio.bridge.eventbus.drive.DriverCancelEvent;
import com.mivalio.bridge.eventbus.drive.OrderAcceptedEvent;
import com.mivalio.bridge.eventbus.drive.OrderTimeoutEvent;
import com.mivalio.bridge.eventbus.drive.PayCashEvent;
import com.mivalio.bridge.eventbus.drive.PaymentEvent;
import com.mivalio.bridge.eventbus.drive.StartOffEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.OrderDetailRequest;
import com.mivalio.bridge.http.drive.request.OrderStateRequest;
import com.mivalio.bridge.http.drive.response.OrderDetailInfo;
import com.mivalio.bridge.http.drive.response.OrderStateResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.drive.fragments.CancelOrderFragment;
import com.mivalio.ui.drive.fragments.DriverComingFragment;
import com.mivalio.ui.drive.fragments.DrivingFragment;
import com.mivalio.ui.drive.fragments.WaitingForOrderAcceptFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderPaymentFragment;
import com.mivalio.ui.drive.fragments.payment.OrderCancelPayFragment;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 代驾订单状态管理
 * 轮询订单状态，并派发相应的Fragment跳转
 */
public class OrderStateManager {

    private static final String logTag = OrderStateManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static OrderStateManager instance;

    //默认轮询间隔10s
    private static final int POLLING_STATE_INTERVAL = 10 * 1000 ;

    /**
     * Called on the main thread when a polled state differs from the stored one, before the
     * event's order id is checked and before the new state is stored, so oldState is still the
     * stored value.
     */
    public interface OrderStateChangeCallback {
        void onOrderStateChanged(long orderId, OrderState oldState, OrderState newState, int payState);
    }

    /**
     * Guards the consumed flag and the reads and writes of activeOrder's state that decide whether
     * an event is dispatched.
     */
    private Object lock = new Object();

    /**
     * Reloaded from OrderInfoManager on each updatePollingState call; every check method reads its
     * state and expects it to be non-null.
     */
    private Order activeOrder;

    /**
     * While true, poll results that repeat the stored state are only logged. It is cleared when
     * the state changes or when updatePollingState gets true.
     */
    private boolean consumed; // 事件是否已消费

    /**
     * Null while not polling; created on demand and dropped again by stopPollingOrderState.
     */
    private Handler mHandler;

    /**
     * Each key is stored as its own value, and events are dispatched only when a key equals the
     * top fragment's name.
     */
    private HashMap<String, String> listenerMap = new HashMap<String, String>();
    /**
     * A single listener: each registration replaces it whatever the key, and unregistering with
     * null clears it.
     */
    private DriveOrderStateJumpListener stateJumpListener;
    private GetTopFragmentNameListener topFragmentNameListener;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When false, states that no registered screen handles are still written to OrderInfoManager.
     */
    private boolean openMsgFlow;

    /**
     * Duplicates are kept, so a callback added twice is notified twice.
     */
    private ArrayList<OrderStateChangeCallback> stateChangeCallbacks = new ArrayList<>();

    private OrderStateManager() {

        activeOrder = OrderInfoManager.getInstance().getActiveOrder();
    }

    public synchronized static OrderStateManager getInstance() {
        if (null == instance) {
            instance = new OrderStateManager();
        }
        return instance;
    }

    /**
     * 根据订单状态开启或关闭轮询
     *
     * @param isUmengPushEnter 为true时重置事件消费标记
     */
    public void updatePollingState(boolean isUmengPushEnter) {

        // The order is read again here so that the pay-finished check below sees the latest stored
        // state.
        activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        if (activeOrder == null) {
            PLog.logError(logTag, "updatePollingState err mOrder is null! ");
            // Stopping also drops every listener registration.
            stopPollingOrderState();
            return;
        }

        synchronized (lock) {
            if (isUmengPushEnter) {
                consumed = false;
            }
            // Example: SUBMIT_CHARGE with payState 2 stops polling, while payState 1 restarts the
            // ten-second timer.
            if (isPayFinishedForState(activeOrder.getOrderState(), activeOrder.payState)) {
                stopPollingOrderState();
            } else {
                startPollingOrderState();
            }
        }
        PLog.logError(logTag, "刷新订单状态: orderState : " + activeOrder.getOrderState() + " , payState: "
                + activeOrder.payState + " , oid : " + activeOrder.orderId);
    }

    /**
     * Without this lookup no event is ever dispatched, because isDoResponseOrderstateEvent returns
     * false.
     */
    public void setAttachActivity(GetTopFragmentNameListener listener) {
        topFragmentNameListener = listener;
    }

    /**
     * 创建轮询Handler
     */
    private void createPollingHandler() {
        // The no-argument Handler binds to the looper of the calling thread. Message 11 queries
        // and then schedules itself again, so the loop runs until its messages are removed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PLog.logDebug(logTag, "轮询 handleMessage --> " + msg.what);
                switch (msg.what) {
                    case 11:

                        queryOrderState();
                        // The request is asynchronous, so the interval is measured between sends,
                        // not between responses.
                        mHandler.sendEmptyMessageDelayed(11, POLLING_STATE_INTERVAL);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 取消订阅事件
     * 如果key为null,则全部取消
     */
    public void unregisterOrderStateListener(String key) {
        // A null key clears every key and the jump listener; an unknown key is ignored.
        if (null == key) {
            stateJumpListener = null;
            listenerMap.clear();
        } else {
            if (listenerMap.containsKey(key)) {
                listenerMap.remove(key);
            }
        }
        PLog.logDebug(logTag, "注销 unregisterOrderStateListener : " + key);
    }

    /**
     * 订阅订单状态变化事件
     */
    public void registerOrderStateListener(String key, DriveOrderStateJumpListener listener) {
        stateJumpListener = listener;
        if (!listenerMap.containsKey(key)) {
            listenerMap.put(key, key);
        }
        PLog.logDebug(logTag, "注册 registerOrderStateListener : " + key);
    }

    /**
     * 开始查询代驾订单状态
     */
    private void startPollingOrderState() {
        if (null == mHandler) {
            createPollingHandler();
        }

        // Clearing pending messages first keeps repeated starts from stacking several loops; the
        // first query runs after the full interval, not at once.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(11, POLLING_STATE_INTERVAL);
        PLog.logDebug(logTag, "开启轮询 startPollingOrderState ");
    }

    /**
     * 关闭轮询，并清除监听
     */
    public void stopPollingOrderState() {
        unregisterOrderStateListener(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Dropping the Handler means the next start creates a new one on whichever thread
            // calls it.
            mHandler = null;
        }
        PLog.logDebug(logTag, "关闭轮询 stopPollingOrderState ");
    }

    /**
     * 检查当前栈顶fragment，是否在注册的Fragment中
     */
    private boolean isDoResponseOrderstateEvent() {

        boolean isResponseEvent = false;

        if (null != topFragmentNameListener) {

            String topName = topFragmentNameListener.getTopFragmentName();

            // The match is by value; a key equals its value here, so this is a lookup of the top
            // name among the keys.
            for (Map.Entry<String, String> entry : listenerMap.entrySet()) {
                if (entry.getValue().equals(topName)) {
                    isResponseEvent = true;
                    break;
                }
            }

        } else {
            PLog.logError(logTag, "getTopFragmentNameListener is null!!!");
        }

        return isResponseEvent;
    }

    public void queryOrderState() {
        final OrderStateRequest request = new OrderStateRequest();
        // activeOrder must be non-null here, otherwise this line throws.
        request.oid = activeOrder.orderId;
        request.pid = activeOrder.passengerId;
        KDHttpManager manager = (KDHttpManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.HTTP");
        manager.send(logTag, request, new KDHttpManager.KDHttpListener<OrderStateResponse>() {
            @Override
            public void onResult(OrderStateResponse response) {
                PLog.logDebug(logTag, "queryOrderState--> orderState: " + response.state + " , payState: "
                        + response.getPayState());
                OrderState state = OrderState.fromStateCode(response.state);
                if (activeOrder != null) {
                    // The driver id is filled in only while it is unknown (zero or less); a known
                    // id is never overwritten.
                    if (activeOrder.driverId <= 0)
                        activeOrder.driverId = response.did;
                }
                // A finished pay state is stored as ALREADY_PAY. The posted update then sees a
                // state change: for example, a SUBMIT_CHARGE result with payState 3 notifies
                // callbacks of ALREADY_PAY to SUBMIT_CHARGE, stores SUBMIT_CHARGE again and
                // dispatches.
                if (state == OrderState.CANCEL || state == OrderState.SUBMIT_CHARGE) {
                    // 同时更新payState
                    if (activeOrder != null) {
                        activeOrder.payState = response.getPayState();
                        if (isPayStateFinished(response.getPayState())) {
                            activeOrder.setOrderState(OrderState.ALREADY_PAY);
                        }
                    }
                }
                // Each handled state gets its own event type, carrying the polled order id; any
                // other state posts nothing.
                if (state == OrderState.ARRIVE) {
                    DriverArrivedEvent event = new DriverArrivedEvent();
                    event.driverId = response.did;
                    event.orderId = request.oid;
                    postStateUpdate(state, event);
                } else if (state == OrderState.CANCEL) {
                    // The cancelling side is not in this response, so the order details are
                    // fetched before the cancel event is chosen.
                    queryOrderDetailForCancel();
                } else if (state == OrderState.START_SERVICE) {
                    StartOffEvent start_event = new StartOffEvent();
                    start_event.driverId = response.did;
                    start_event.orderId = request.oid;
                    postStateUpdate(state, start_event);
                } else if (state == OrderState.ACCEPT) {
                    OrderAcceptedEvent accept_event = new OrderAcceptedEvent();
                    accept_event.driverId = response.did;
                    accept_event.orderId = request.oid;
                    postStateUpdate(state, accept_event);
                } else if (state == OrderState.TIMEOUT) {
                    OrderTimeoutEvent order_timeout_event = new OrderTimeoutEvent();
                    order_timeout_event.orderId = request.oid;
                    postStateUpdate(state, order_timeout_event);
                } else if (state == OrderState.END_SERVICE) {
                    DestinationArrivedEvent end_event = new DestinationArrivedEvent();
                    end_event.orderId = request.oid;
                    postStateUpdate(state, end_event);
                }else if (state == OrderState.SUBMIT_CHARGE){
                    PaymentEvent paymentEvent = new PaymentEvent();
                    paymentEvent.orderId = request.oid;
                    postStateUpdate(state, paymentEvent);
                }
            }

            @Override
            public void onError(int error) {
                PLog.logError(logTag, "queryOrderState : error " + error);
            }
        }, OrderStateResponse.class);
    }

    public void queryOrderDetailForCancel() {
        final OrderDetailRequest request = new OrderDetailRequest();
        request.oid = activeOrder.orderId;
        KDHttpManager manager = (KDHttpManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.HTTP");
        manager.send(logTag, request, new KDHttpManager.KDHttpListener<OrderDetailInfo>() {
            @Override
            public void onResult(OrderDetailInfo response) {
                if (null != activeOrder) {
                    // A fresh Order built from the details is saved as the last order, so fields
                    // not in the details are not copied from activeOrder.
                    Order order = new Order(activeOrder.orderId);
                    order.updateFromDetail(response);
                    OrderInfoManager.getInstance().updateLastOrder(order);
                }
                PLog.logDebug(logTag, "queryOrderDetailForCancel-->cancel type-->" + response.cancelType);

                // Cancel types 1 and 2 give a CancelEvent, type 3 gives a DriverCancelEvent
                // carrying the driver id, and any other value posts nothing.
                if (response.cancelType == 2
                        || response.cancelType == 1) {
                    CancelEvent cancelEvent = new CancelEvent(true, 0, 0);
                    cancelEvent.orderId = request.oid;
                    postStateUpdate(OrderState.CANCEL, cancelEvent);
                } else if (response.cancelType == 3) {
                    DriverCancelEvent dcEvent = new DriverCancelEvent();
                    dcEvent.orderId = request.oid;
                    dcEvent.driverId = response.did;
                    postStateUpdate(OrderState.CANCEL, dcEvent);
                }
            }

            @Override
            public void onError(int error) {
                PLog.logDebug(logTag, "OrderDetailRequest : error " + error);
                // When the detail request fails, a plain CancelEvent is still posted so that the
                // screen learns of the cancellation.
                CancelEvent cancelEvent = new CancelEvent(true, 0, 0);
                cancelEvent.orderId = request.oid;
                postStateUpdate(OrderState.CANCEL, cancelEvent);
            }
        }, OrderDetailInfo.class);
    }

    /**
     * Screens call this once they have shown a state, so that later polls with the same state are
     * not dispatched again.
     */
    public void consumeState(OrderState state) {
        synchronized (lock) {
            // Only the stored state is marked consumed; a stale state argument leaves the flag
            // unchanged but still refreshes polling.
            if (state == activeOrder.getOrderState()) {
                consumed = true;
            }
            // The call takes lock again, which works because Java monitors are reentrant; it may
            // stop polling and clear listeners.
            updatePollingState(false);
        }
        PLog.logError(logTag, "consume state-> " + state + " , getOrderState: "
                + (activeOrder != null ? activeOrder.getOrderState() : null)
                + " ,mConsumed: " + consumed);
    }

    private void postEvent(Object event) {
        // The event object is handed to EventManager's register method.
        EventManager.getDefault().register(event);
    }

    public OrderState getCurrentState() {
        synchronized (lock) {
            // Throws if no active order has been loaded.
            return activeOrder.getOrderState();
        }
    }

    /**
     * Network callbacks may arrive on any thread, so all state changes and dispatching run on the
     * main looper.
     */
    public void postStateUpdate(final OrderState state, final DriveOrderUpdateEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateOrderStateOnMainThread(state, event);
            }
        });
    }

    public void updateOrderStateOnMainThread(OrderState state, DriveOrderUpdateEvent event) {

        // Callbacks fire even for an event whose order id turns out not to match below.
        if (activeOrder != null && activeOrder.getOrderState() != state && stateChangeCallbacks.size() != 0) {
            for (int i = 0; i < stateChangeCallbacks.size(); i++) {
                stateChangeCallbacks.get(i).onOrderStateChanged(activeOrder.orderId,
                        activeOrder.getOrderState(), state, activeOrder.payState);
            }
        }

        // 如果事件中的orderId与当前订单的orderId不一致则不予响应
        Order actOrder = OrderInfoManager.getInstance().getActiveOrder();
        // An event for a different order is dropped and the stored order is reloaded. With no
        // active order in OrderInfoManager, the check is skipped.
        if (actOrder != null && actOrder.orderId != event.orderId) {
            PLog.logError(logTag, "updateOrderState actOrderid: " + actOrder.orderId
                    + " , eventOid: " + event.orderId);
            // 通知刷新
            updatePollingState(false);
            return;
        }

        if (null == activeOrder) {
            PLog.logError(logTag, "updateOrderStateOnMainThread mOrder == null ");
            return;
        }

        PLog.logDebug(logTag, "updateOrderState mConsumed: " + consumed + " , state: " + state
                + " , getOrderState: " + activeOrder.getOrderState());
        synchronized (lock) {
            if (null == state) {
                throw new NullPointerException("Only non-null state is accepted.");
            }

            // Example: ACCEPT arrives, differs from the stored state, and is dispatched. After the
            // screen calls consumeState(ACCEPT), later ACCEPT polls only log until the state
            // changes.
            if (state == activeOrder.getOrderState()) {
                if (!consumed) {
                    dispatchEventByTopFragment(event);
                } else {
                    PLog.logDebug(logTag, "order state not change!");
                }
            } else {
                // Resetting consumed here lets the new state be dispatched even if the previous
                // one had been consumed.
                consumed = false;
                activeOrder.setOrderState(state);

                dispatchEventByTopFragment(event);
            }
        }
    }

    //事件派发，检测是否符合当前Top页面，否则利用jumpListener跳转
    private void dispatchEventByTopFragment(DriveOrderUpdateEvent event) {
        if (!isDoResponseOrderstateEvent()) {
            // With no registered screen on top, only the state code is saved, so a screen opened
            // later can read it.
            if (!openMsgFlow) {
                OrderInfoManager.getInstance().updateActiveOrderState(activeOrder.getOrderState().code);
            }
            return;
        }
        if (null == topFragmentNameListener) {
            PLog.logError(logTag, "isJumpTopFragment getTopFragmentNameListener is null !");
            return;
        }

        String topName = topFragmentNameListener.getTopFragmentName();
        PLog.logDebug(logTag, "topName: " + topName);

        // Routing is by the exact class name of the top fragment; both payment screens share one
        // checker, and any other fragment gets nothing.
        if (WaitingForOrderAcceptFragment.class.getName()
                .equals(topName)) {
            checkEventForWaitingFragment(event);
        } else if (DriverComingFragment.class.getName()
                .equals(topName)) {
            checkEventForDriverComingFragment(event);
        } else if (DrivingFragment.class.getName().equals(topName)) {
            checkEventForDrivingFragment(event);
        } else if (DriveOrderPaymentFragment.class.getName().equals(topName)){
            checkEventForPaymentFragment(event);
        } else if (HomePageFragment.class.getName().equals(topName)){
            checkEventForHomePageFragment(event);
        } else if (OrderCancelPayFragment.class.getName().equals(topName)){
            checkEventForPaymentFragment(event);
        } else if (CancelOrderFragment.class.getName().equals(topName)){
            checkEventForCancelOrderFragment(event);
        }
    }

    public void checkEventForWaitingFragment(Object event) {
        // A DriverAcceptEvent is forwarded whatever the stored state is.
        if (null != event && (event instanceof DriverAcceptEvent)) {
            postEvent(event);
        }
        switch (activeOrder.getOrderState()) {
            case CANCEL:
            case TIMEOUT:
            case ACCEPT:
                if (event != null) {
                    postEvent(event);
                }
                break;
            // These later states mean the waiting screen is behind, so the listener is asked to
            // jump.
            case ARRIVE:
            case START_SERVICE:
            case END_SERVICE:
            case SUBMIT_CHARGE:
                if (stateJumpListener != null)
                    stateJumpListener.onJump();
                break;
            default:
                break;
        }
    }

    public void checkEventForDriverComingFragment(Object event) {
        switch (activeOrder.getOrderState()) {
            case CANCEL:
                if (event != null) {
                    postEvent(event);
                }
                break;
            // ARRIVE and START_SERVICE post new events that carry only the stored driver id
            // instead of forwarding the polled event.
            case ARRIVE:
                DriverArrivedEvent dArrivedEvent = new DriverArrivedEvent();
                dArrivedEvent.driverId = activeOrder.driverId;
                postEvent(dArrivedEvent);
                break;
            case START_SERVICE:
                StartOffEvent startOffEvent = new StartOffEvent();
                startOffEvent.driverId = activeOrder.driverId;
                postEvent(startOffEvent);
                break;
            case END_SERVICE:
            case SUBMIT_CHARGE:
                if (stateJumpListener != null)
                    stateJumpListener.onJump();
                break;
            default:
                break;
        }
    }

    public void checkEventForDrivingFragment(Object event) {

        PLog.logDebug(logTag, "checkEventForDrivingFragment: orderstate: " + activeOrder.getOrderState()
                + " ,payState: " + activeOrder.payState);

        switch (activeOrder.getOrderState()) {
            case CANCEL:
                if (stateJumpListener != null)
                    stateJumpListener.onJump();
                break;
            case END_SERVICE:
                if (event != null) {
                    postEvent(event);
                }
                break;
            case SUBMIT_CHARGE:
                // Example: payState 2 jumps away from the driving screen, while payState 1
                // forwards the payment event.
                if (isPayStateFinished(activeOrder.payState)) {
                    if (stateJumpListener != null)
                        stateJumpListener.onJump();
                } else {
                    if (event != null) {
                        postEvent(event);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkEventForHomePageFragment(Object event) {
        switch (activeOrder.getOrderState()) {
            // The home page reacts only to SUBMIT_CHARGE.
            case SUBMIT_CHARGE:
                if (event != null) {
                    postEvent(event);
                }
                break;
            default:
                break;
        }
    }

    public void checkEventForPaymentFragment(Object event){
        // A PayCashEvent is always forwarded. Otherwise a jump happens only for SUBMIT_CHARGE or
        // CANCEL with a finished pay state.
        if (null != event && (event instanceof PayCashEvent)){
            postEvent(event);
        }else if((activeOrder.getOrderState() == OrderState.SUBMIT_CHARGE
                || activeOrder.getOrderState() == OrderState.CANCEL)
                && isPayStateFinished(activeOrder.payState)) {
            if (stateJumpListener != null)
                stateJumpListener.onJump();
        }
    }

    private void checkEventForCancelOrderFragment(Object event) {
        switch (activeOrder.getOrderState()) {
            // Every listed state jumps; ACCEPT, TIMEOUT and unlisted states leave the cancel
            // screen in place.
            case CANCEL:
                if (stateJumpListener != null)
                    stateJumpListener.onJump();
                break;
            case ARRIVE:
            case START_SERVICE:
            case END_SERVICE:
            case SUBMIT_CHARGE:
                if (stateJumpListener != null)
                    stateJumpListener.onJump();
                break;
            default:
                break;
        }
    }

    private boolean isPayStateFinished(int payState) {
        // Finished means strictly between 1 and 100: for example, 2 and 99 are finished, while 1
        // and 100 are not.
        if (payState > 1
                && payState < 100) {
            return true;
        }
        return false;
    }

    public boolean isPayFinishedForState(OrderState state, int payState) {
        boolean isFinish = false;
        // Only CANCEL, TIMEOUT and SUBMIT_CHARGE can count as finished, so ALREADY_PAY returns
        // false; a null state throws from the enum switch.
        switch (state) {
            case CANCEL:
            case TIMEOUT:
            case SUBMIT_CHARGE:
                if (isPayStateFinished(payState)) {
                    isFinish = true;
                }
                break;
            default:
                break;
        }

        return isFinish;
    }

    public void addOrderStateChangeCallback(OrderStateChangeCallback callback) {
        if (callback != null) {
            stateChangeCallbacks.add(callback);
        }
    }

    public void removeOrderStateChangeCallback(OrderStateChangeCallback callback) {
        if (callback != null) {
            // Removes one occurrence, so a callback added twice stays registered once.
            stateChangeCallbacks.remove(callback);
        }
    }

    /**
     * Chooses whether states that no registered screen handles are left unsaved.
     */
    public void setIsOpenMsgFlow(boolean state) {
        openMsgFlow = state;
    }
}
