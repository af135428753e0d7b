/*
 * Routes HTTP replies for the voucher manager by request id. One id parses a non-empty body as a
 * recommended voucher response for the manager, and the other passes the raw body to the manager's
 * error toast.
 */
package com.normelor.platform.share.business.gift;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.response.RecommendVoucherResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;

class VoucherExchangeHandler extends KDHttpHandler {

    final ExchangeVoucherManager manager;

    VoucherExchangeHandler(ExchangeVoucherManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onHttpResponse(int requestId, String httpResponseString) {
        if (requestId == 60052) {
            // An empty or null body is dropped without calling the manager.
            if (!TextUtils.isEmpty(httpResponseString)) {
                RecommendVoucherResponse recommendVoucherResponse = JsonUtil.fromJson(httpResponseString, RecommendVoucherResponse.class);
                manager.onRecommendVoucherResponse(recommendVoucherResponse);
            }
        } else if (requestId == 60053) {
            manager.showErrorToast(httpResponseString);
        }
    }

    @Override
    public void onHttpNetworkError(int requestId) {

    }
}
