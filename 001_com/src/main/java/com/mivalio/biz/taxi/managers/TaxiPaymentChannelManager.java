/*
 * Supplies the payment configuration for a city to the payment channel logic in the parent class.
 * It reads that configuration from the taxi section of the preference store, which it fetches
 * through BridgeFactory.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;

import com.mivalio.biz.managers.KuaidiPaymentChannelManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;

public class TaxiPaymentChannelManager extends KuaidiPaymentChannelManager {

    public TaxiPaymentChannelManager(Context context, String cityName) {
        super(context, cityName);
    }


    @Override
    protected KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] loadPaymentConfigs(Context context,String cityName) {
        // The preference manager is looked up by key and cast on every call, and whatever
        // getPaymentConfigs returns for cityName is handed back as is.
        return ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPreferenceTaxi()
                .getPaymentConfigs(cityName);
    }
}
