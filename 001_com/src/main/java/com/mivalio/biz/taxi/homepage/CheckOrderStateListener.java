package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.CheckOrderStateResponse;
import com.mivalio.bridge.http.taxi.response.OrderInfo;

/**
 * 检查订单状态回调
 *
 */
class CheckOrderStateListener implements KDHttpManager.KDHttpListener<CheckOrderStateResponse> {

    /**
     * Both fields must be set before a result arrives, since every result path dereferences manager.
     */
    String uid;
    LoginActionManager manager;

    @Override
    public void onResult(CheckOrderStateResponse checkOrderStateResponse) {
        // A missing response or result is treated as no live order, so the stored order for uid is
        // deleted.
        if (null == checkOrderStateResponse
                || null == checkOrderStateResponse.getResult()) {
            manager.orderDataBaseManager.deleteTaxiOrder(uid);
            return;
        }

        OrderInfo orderInfo = checkOrderStateResponse.getResult();

        switch (checkOrderStateResponse.getCode()) {
            // Only code 3 keeps the order and stores the returned OrderInfo; any other code
            // deletes it.
            case 3:
                manager.orderDataBaseManager.acceptTaxiOrder(orderInfo, null);
                break;
            default:
                manager.orderDataBaseManager.deleteTaxiOrder(uid);
                break;
        }
    }

    @Override
    public void onError(int code) {
        // A failed request keeps the stored order, so the next check asks again.
    }
}
