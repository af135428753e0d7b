/*
 * Fetches the payment configuration for a city, including the user's pid when logged in, and
 * caches its taxi and special-car parts in preferences under the city name. Only a response with
 * code 0 and a transaction config is stored. That case also posts a PaymentConfigEvent on the
 * event bus so listeners know the configuration was refreshed.
 */
package com.mivalio.biz.managers.payment;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceTaxi;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.payment.PaymentConfigEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.payment.request.KuaidiPaymentConfigRequest;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;
import com.mivalio.bridge.user.UserSession;

public class PaymentConfigManager {

    /**
     * tag is passed to the HTTP manager with the request. cityName is used both in the request and
     * to build the cache key.
     */
    public void loadPaymentConfig(final String tag, final String cityName) {
        KuaidiPaymentConfigRequest request = new KuaidiPaymentConfigRequest();
        request.setCityName(cityName);
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // Users who are not logged in send the request without a pid.
        if (userSession.isLogin()) {
            request.setPid(userSession.getUser().getPid());
        }
        KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        http.send(tag, request, new KDHttpManager.KDHttpListener<KuaidiPaymentConfigResponse>() {
            @Override
            public void onResult(KuaidiPaymentConfigResponse response) {
                if (response != null && response.getCode() == 0) {
                    KuaidiPaymentConfigResponse.KuaidiTransactionPaymentConfig config = response.getTransactionConfig();
                    if (config != null) {
                        KDPreferenceTaxi taxi = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTaxi();
                        // The cache key is cityName with a fixed suffix character appended unless
                        // the name already ends with it, so a name given with or without the
                        // suffix maps to one key.
                        StringBuilder sb = new StringBuilder(cityName);
                        if (!cityName.endsWith("\u5e02")) {
                            sb.append("\u5e02");
                        }
                        // Each part is written only when present, so a missing part leaves the
                        // value stored under that key untouched by this call.
                        if (config.getTaxiConfig() != null) {
                            taxi.setTaxiPaymentConfig(sb.toString(), config.getTaxiConfig());
                        }
                        if (config.getSpecialCarConfig() != null) {
                            taxi.setSpecialCarPaymentConfig(sb.toString(), config.getSpecialCarConfig());
                        }
                        PaymentConfigEvent event = new PaymentConfigEvent();
                        if (response != null && response.getCode() == 0) {
                            event.setSuccess(true);
                            EventManager.getDefault().post(event);
                        } else {
                            event.setSuccess(false);
                            EventManager.getDefault().post(event);
                        }
                    }
                }
            }

            // On error no preference is changed and no event is posted.
            @Override
            public void onError(int code) {

            }
        }, KuaidiPaymentConfigResponse.class);
    }
}
