/*
 * Fetches the fee breakdown of one order, writes it into the stored order and broadcasts the
 * outcome. The constructor fixes the order and user ids and copies the country code and mobile
 * number from the current user session. fetchOrderFee sends these values. On a code 0 response it
 * updates the database row and hands EventManager a success event carrying the caller's tag, the
 * order and the fees. Every other outcome produces a failure event with the same tag, which lets
 * callers match events to their requests. startPayment delegates to a new PaymentConfigManager.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.biz.managers.payment.PaymentConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderFeeDetailsEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.OrderFeeRequest;
import com.mivalio.bridge.http.specialcar.response.ClientOrderFeeResponse;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;

/**
 * 订单费用获取
 */
public class SpecialCarOrderFeeDetailsManager {

    private String orderId;
    private String userId;
    private String countryCode;
    private String mobile;

    public SpecialCarOrderFeeDetailsManager(String orderId, String userId) {
        this.orderId = orderId;
        this.userId = userId;

        // 从session获取用户的国家码和手机号
        UserInfo userInfo = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser();
        // With no logged-in user, both fields stay null and the request is sent without them.
        if (userInfo != null) {
            countryCode = userInfo.getPassengerInfo().getCountryCode();
            mobile = userInfo.getPassengerInfo().getMob();
        }
    }

    public void fetchOrderFee(final String tag) {
        OrderFeeRequest request = new OrderFeeRequest();
        request.setOid(orderId);
        request.setUid(userId);
        request.setCountryCode(countryCode);
        request.setUmob(mobile);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(tag, request, new KDHttpManager.KDHttpListener<ClientOrderFeeResponse>() {

            @Override
            public void onResult(ClientOrderFeeResponse response) {
                if (response != null && response.getCode() == 0) {
                    OrderFeeResponse orderFees = response.getResult();
                    // 更新数据库费用信息
                    SpecialCarOrderDao specialCarOrderDao =
                            ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE"))
                                    .getDaoSession().getSpecialCarOrderDao();
                    // The row is loaded even when the fee result is null, so it can still be
                    // attached to the event.
                    SpecialCarOrder specialCarOrder =specialCarOrderDao.load(orderId);
                    // A null fee result or a missing row skips the update, but the success event
                    // is still posted and may carry a null order or null fees.
                    if (orderFees != null && specialCarOrder != null) {
                        specialCarOrder.setVoucheId(orderFees.getCuponId());
                        specialCarOrder.setVoucheValue(orderFees.getCuponFee());
                        specialCarOrder.setTotalFee(orderFees.getTotoalFee());
                        specialCarOrder.setFeeActual(orderFees.getActualFee());
                        specialCarOrder.setFeePayed(orderFees.getPaiedFee());
                        // feeNeed receives the total fee, the same value that is stored in
                        // totalFee.
                        specialCarOrder.setFeeNeed(orderFees.getTotoalFee());
                        specialCarOrderDao.update(specialCarOrder);
                    }
                    SpecialCarOrderFeeDetailsEvent detailsEvent = new SpecialCarOrderFeeDetailsEvent();
                    detailsEvent.setTag(tag);
                    detailsEvent.setSuccess(true);
                    detailsEvent.setOrderInfo(specialCarOrder);
                    detailsEvent.setOrderFeeDetails(orderFees);
                    EventManager.getDefault().register(detailsEvent);
                } else {
                    postFailedEvent(tag);
                }
            }

            @Override
            public void onError(int statusCode) {
                postFailedEvent(tag);
            }

        }, ClientOrderFeeResponse.class);
    }

    private void postFailedEvent(String tag) {
        // The failure event carries the same tag as the request.
        SpecialCarOrderFeeDetailsEvent detailsEvent = new SpecialCarOrderFeeDetailsEvent(false, null, null);
        detailsEvent.setTag(tag);
        EventManager.getDefault().register(detailsEvent);
    }

    public void startPayment(String orderId, String pType) {
        PaymentConfigManager paymentConfigManager = new PaymentConfigManager();
        // Payment uses the orderId argument, not the orderId field that this manager was built
        // with.
        paymentConfigManager.loadPaymentConfig(orderId, pType);
    }
}
