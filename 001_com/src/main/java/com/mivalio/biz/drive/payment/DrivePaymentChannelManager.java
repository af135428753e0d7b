/*
 * Supplies per-city payment configs for drive orders by overriding loadPaymentConfigs. The
 * override returns the configs stored in the default shared preferences under the given city code.
 */
package com.mivalio.biz.drive.payment;

import android.content.Context;

import com.mivalio.biz.managers.KuaidiPaymentChannelManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;

public class DrivePaymentChannelManager extends KuaidiPaymentChannelManager {
    public DrivePaymentChannelManager(Context context, String cityCode) {
        super(context, cityCode);
    }

    /**
     * Reads the configs from the preference bridge; the context argument is not consulted here.
     */
    @Override
    public KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] loadPaymentConfigs(Context context, String cityCode) {
        KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        return preferenceManager.getKDPreferenceDefault().getPaymentConfigs(cityCode);
    }
}
