package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.Context;

import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryGlobalConfigResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceSpecialCar;
import com.lordedor.dfcar.web.bean.response.kd.QueryGlobalConfigResponse;

class PublishHomepageFragment$28 extends TaxiHandler {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$28(PublishHomepageFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Only a successful response of the expected type is stored. Any other code or payload leaves
     * the saved special-car settings untouched.
     */
    public void handleResponse(int taskId, int code, String msg, Object data) {
        if ((code == 0) && ((data instanceof ClientQueryGlobalConfigResponse))) {
            QueryGlobalConfigResponse globalConfig = ((ClientQueryGlobalConfigResponse) data).getResult();
            if (globalConfig != null) {
                KDPreferenceSpecialCar preference = KDPreferenceManager.getSpecialCarPreference();
                // The interval is boxed, so it is skipped when absent to avoid unboxing null. The
                // tip fields are written exactly as the getters return them.
                if (globalConfig.getDposInterval() != null) {
                    preference.setDriverPositionInterval(globalConfig.getDposInterval().intValue());
                }
                preference.setOrderTip(globalConfig.getOrderTip());
                preference.setCardTip(globalConfig.getCardTip());
                preference.setOrderWaitTip(globalConfig.getOrderWaitTip());
                preference.setROrderCancelTip(globalConfig.getrOrderCacelTip());
                preference.setPartialPaidAmountThreshold(globalConfig.getAccountTipLimit());
            }
        }
    }
}
