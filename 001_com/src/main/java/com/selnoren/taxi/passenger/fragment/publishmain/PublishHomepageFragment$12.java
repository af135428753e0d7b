package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.Context;

import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryDfUserInfoResponse;
import com.lordedor.dfcar.web.bean.common.KdCreditCardBean;
import com.lordedor.dfcar.web.bean.response.kd.QueryDfUserInfoResponse;

class PublishHomepageFragment$12 extends TaxiHandler {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$12(final PublishHomepageFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(int code, int status, String method, Object response) {
        // Only code 76814 with status 0 is used. Any other response, or a null response, result or
        // card, leaves the cached credit card unchanged.
        if (code == 76814 && status == 0) {
            ClientQueryDfUserInfoResponse queryDfUserInfoResp = (ClientQueryDfUserInfoResponse) response;
            if (queryDfUserInfoResp != null) {
                QueryDfUserInfoResponse result = queryDfUserInfoResp.getResult();
                if (result != null) {
                    KdCreditCardBean kdCardInfo = result.getCardInfo();
                    if (kdCardInfo != null) {
                        SpecialCarCache.getInstance().setCreditCard(kdCardInfo);
                    }
                }
            }
        }
    }
}
