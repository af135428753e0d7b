/*
 * Runs a two-step online payment in which a subclass-built request fetches server payment data and
 * the external payment's result arrives later as an event, with a server status query as fallback.
 * startPayment stores the info and sends the first request; a signed response that is not fully
 * offset goes to onPartialPaymentResponse, and every other outcome ends in onPaymentFinished. A
 * KuaidiOnlinePaymentResult event then completes the flow on success or triggers queryPayment. A
 * query that reports no payment releases the coupon through unlockTaxiCupon, which posts
 * UnlockTaxiCuponEvent before and after its request. The response classes for both HTTP calls come
 * from the subclass's generic type arguments.
 */
package com.mivalio.biz.managers.payment;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.UnlockTaxiCuponRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * T is the first request's response, V the first request, K the status query and M the query's
 * response. A subclass must name T and M as plain classes in its extends clause so getTypeArgument
 * can cast them to Class.
 */
public abstract class KuaidiOnlinePaymentManager<T extends ResponseBean, V , K, M> {

    /**
     * Posted twice for each coupon release. State 0 is posted when the request is sent, and state
     * 1 afterwards, with unlocked true only for a response with code 0.
     */
    public static class UnlockTaxiCuponEvent {
        private boolean unlocked;

        public boolean isUnlocked() {
            return unlocked;
        }

        public void setUnlocked(boolean unlocked) {
            this.unlocked = unlocked;
        }

        /**
         * 0: 解锁请求已发出
         * 1: 解锁请求已返回
         */
        private int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

    }

    /**
     * Generic Online Payment Algrithm
     */
    public interface OnlinePaymentAlogrithm<T> {
        int getPaymentChannel();

        int getPaymentSubChannel();

        void pay(KuaidiOnlinePaymentInfo paymentInfo, T object);

        /**
         * @return
         *      true when the order is fully offset
         */
        boolean isOnlinePaymentFullOffset(T response);

        void onPaymentResult(KuaidiOnlinePaymentInfo paymentInfo, Object data);
    }

    public static class KuaidiOnlinePaymentInfo {
        public String userId;
        public String payerName;
        public String cuponId;
        public String orderId;
        public double totalAmount;
        public double paidAmount;
        public int paymentType;
    }

    public static class KuaidiOnlinePaymentResult {
        public boolean success;
        public int resultCode;
        public Object data;
        public KuaidiOnlinePaymentInfo info;
    }

    /**
     * Info from the latest startPayment call. The event handler uses this stored info, not
     * result.info.
     */
    private KuaidiOnlinePaymentInfo paymentInfo;

    /**
     * Registered on construction and unregistered after the first KuaidiOnlinePaymentResult, or
     * when the first request ends without one, so each instance handles one result.
     */
    public KuaidiOnlinePaymentManager() {
        EventManager.register(this);
    }

    /**
     * 支付完成成功返回
     */
    protected abstract void onPaymentDone(Object result, KuaidiOnlinePaymentInfo info);

    /**
     * 完成支付，包括：成功或失败
     */
    protected abstract void onPaymentFinished(boolean success, KuaidiOnlinePaymentInfo info, String message);

    /**
     * 构建第一步用来获取服务器订单支付信息的请求
     */
    protected abstract V buildPaymentRequest(KuaidiOnlinePaymentInfo info);

    /**
     * 判断第一步用来获取服务器订单支付信息的请求的返回串，用来确定签名是否检验成功
     */
    protected abstract boolean isOnlinePaymentSignValid(T response);

    /**
     * 判断已付金额是否不低于总金额
     */
    private boolean isPaid(KuaidiOnlinePaymentInfo info) {
        // Equal amounts count as paid, so a payment of 30.0 against a total of 30.0 returns true.
        // Null info is never paid.
        return info != null && info.paidAmount >= info.totalAmount;
    }

    /**
     * 判断服务器的第一步请求返回是否订单已经全部抵扣
     */
    protected abstract boolean isOrderFullOffset(T response);

    /**
     * 获取具体的订单支付状态查询请求
     */
    protected abstract K buildQueryRequest(KuaidiOnlinePaymentInfo data);

    /**
     * 判断查询请求返回的订单是否已支付完成
     */
    protected abstract boolean isOnlinePaymentDone(M response);

    /**
     * 签名有效且订单未全部抵扣时调用
     */
    protected abstract void onPartialPaymentResponse(T response, KuaidiOnlinePaymentInfo info);

    /**
     * Reads the actual type arguments of the direct superclass. It returns null when the subclass
     * does not parameterize this class directly or the index is out of range, and in that case the
     * caller sends no request.
     */
    private Class<?> getTypeArgument(int index) {
        Type type = getClass().getGenericSuperclass();
        if(type != null && type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] types = parameterizedType.getActualTypeArguments();
            if(types != null && index < types.length){
                return (Class<?>) types[index];
            }
        }
        return null;
    }

    private void queryPayment(final KuaidiOnlinePaymentInfo info) {
        if (info == null) {
            return;
        }
        K request = buildQueryRequest(info);
        // Index 3 is M, the query response type.
        Class<?> clazz = getTypeArgument(3);
        if (clazz != null) {
            KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            http.send("", request, new KDHttpManager.KDHttpListener<M>() {
                @Override
                public void onResult(M response) {
                    // A query that reports the payment done ends in success. A not-done or null
                    // response ends in failure and also releases the coupon.
                    if (response != null) {
                        if (isOnlinePaymentDone(response)) {
                            onPaymentDone(null, info);
                            onPaymentFinished(true, info, null);
                        } else {
                            onPaymentFinished(false, info, null);
                            unlockTaxiCupon(info.cuponId, info.userId, info.orderId);
                        }
                    } else {
                        onPaymentFinished(false, info, null);
                        unlockTaxiCupon(info.cuponId, info.userId, info.orderId);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // A network error ends in failure without releasing the coupon.
                    onPaymentFinished(false, info, null);
                }
            }, (Class<M>) clazz);
        }
    }

    private void unlockTaxiCupon(String cuponId, String userId, String orderId) {
        UnlockTaxiCuponEvent event = new UnlockTaxiCuponEvent();
        // State 0 tells listeners that the release request is under way before it is sent.
        event.setState(0);
        EventManager.getDefault().post(event);

        UnlockTaxiCuponRequest request = new UnlockTaxiCuponRequest();
        request.setCuponId(cuponId);
        request.setOrderId(orderId);
        request.setUserId(userId);

        KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        http.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean response) {
                UnlockTaxiCuponEvent event = new UnlockTaxiCuponEvent();
                event.setState(1);
                if (response != null && response.getCode() == 0) {
                    event.setUnlocked(true);
                } else {
                    event.setUnlocked(false);
                }
                EventManager.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode) {
                UnlockTaxiCuponEvent event = new UnlockTaxiCuponEvent();
                event.setUnlocked(false);
                event.setState(1);
                EventManager.getDefault().post(event);
            }
        }, ResponseBean.class);
    }

    /**
     * 入口，开始支付
     */
    public void startPayment(final KuaidiOnlinePaymentInfo info) {
        if (info == null) {
            return;
        }
        // Stored before sending so that the later result event and the query use this info.
        paymentInfo = info;
        V request = buildPaymentRequest(info);
        // Index 0 is T, the first response type.
        Class<?> clazz = getTypeArgument(0);
        if (clazz != null) {
            KDHttpManager httpApi = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpApi.send("", request, new KDHttpManager.KDHttpListener<T>() {
                @Override
                public void onResult(T response) {
                    if (isOnlinePaymentSignValid(response)) {
                        // A fully offset order needs no external payment, so the flow ends here,
                        // and success depends only on paidAmount covering totalAmount.
                        if (isOrderFullOffset(response)) {
                            EventManager.unregister(KuaidiOnlinePaymentManager.this);
                            if (isPaid(info)) {
                                onPaymentDone(null, info);
                                onPaymentFinished(true, info, null);
                            } else {
                                onPaymentFinished(false, info, null);
                            }
                        } else {
                            // The manager stays registered so the external payment's result can
                            // reach onEventMainThread.
                            onPartialPaymentResponse(response, info);
                        }
                    } else {
                        EventManager.unregister(KuaidiOnlinePaymentManager.this);
                        // An invalid signature ends the flow and passes on the response message
                        // when there is one.
                        onPaymentFinished(false, info, response != null ? response.getMsg() : null);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    EventManager.unregister(KuaidiOnlinePaymentManager.this);
                    onPaymentFinished(false, info, null);
                }
            }, (Class<T>) clazz);
        }
    }

    /**
     * A successful result completes with its data. A failed or null result is checked with the
     * server through queryPayment instead of being treated as a failure.
     */
    public void onEventMainThread(KuaidiOnlinePaymentResult result) {
        if (result != null) {
            if (result.success) {
                onPaymentDone(result.data, paymentInfo);
                onPaymentFinished(true, paymentInfo, null);
            } else {
                queryPayment(paymentInfo);
            }
        } else {
            queryPayment(paymentInfo);
        }
        // Unregistering after dispatch, even while a query may still be pending, keeps a later
        // result event from starting a second completion.
        EventManager.unregister(this);
    }

    /**
     * 创建一个支付模型
     *
     */
    public static KuaidiOnlinePaymentInfo createPaymentInfo(String userId, String payerName, String cuponId, String orderId, double totalAmount, double paidAmount){
        KuaidiOnlinePaymentInfo paymentInfo = new KuaidiOnlinePaymentInfo();
        paymentInfo.userId = userId;
        paymentInfo.payerName = payerName;
        paymentInfo.cuponId = cuponId;
        paymentInfo.orderId = orderId;
        paymentInfo.totalAmount = totalAmount;
        paymentInfo.paidAmount = paidAmount;
        // The two factory methods differ only in this paymentType value: 1 here and 2 in
        // createAltPaymentInfo.
        paymentInfo.paymentType = 1;
        return paymentInfo;
    }

    public static KuaidiOnlinePaymentInfo createAltPaymentInfo(String userId, String payerName, String cuponId, String orderId, double totalAmount, double paidAmount){
        KuaidiOnlinePaymentInfo paymentInfo = new KuaidiOnlinePaymentInfo();
        paymentInfo.userId = userId;
        paymentInfo.payerName = payerName;
        paymentInfo.cuponId = cuponId;
        paymentInfo.orderId = orderId;
        paymentInfo.totalAmount = totalAmount;
        paymentInfo.paidAmount = paidAmount;
        paymentInfo.paymentType = 2;
        return paymentInfo;
    }
}
