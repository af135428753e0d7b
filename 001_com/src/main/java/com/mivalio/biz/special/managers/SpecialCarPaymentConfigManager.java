/*
 * Supplies the list of payment channels for this order flow on top of KuaidiPaymentChannelManager,
 * reading the city's payment configs from the shared preference store. getKuaidiPaymentChannels
 * returns the base class's channels followed by one entry made by createPaymentChannel.
 * getPaymentChannels lets a caller drop the base channels and add a suffix to that entry's name.
 */
package com.mivalio.biz.special.managers;

import android.content.Context;

import com.mivalio.biz.managers.KuaidiPaymentChannelManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarPaymentConfigManager extends KuaidiPaymentChannelManager {

    public SpecialCarPaymentConfigManager(Context context,String city) {
        super(context, city);
    }

    @Override
    protected KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] loadPaymentConfigs(Context context, String city) {
        KDPreferenceManager preferenceManager=BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        return preferenceManager.getKDPreferenceTaxi().getPaymentConfigs(city);
    }

    @Override
    public List<KuadiPaymentChannelItem.PaymentChannelEntry> getKuaidiPaymentChannels() {
        return getPaymentChannels(true, null);
    }

    /**
     * With withCash false the list holds only the one created entry. With true, the base class's
     * entries come first.
     */
    public List<KuadiPaymentChannelItem.PaymentChannelEntry> getPaymentChannels(boolean withCash, String cashdesc) {
        List<KuadiPaymentChannelItem.PaymentChannelEntry> kuaidiPaymentChannels = new ArrayList<>();
        if (withCash) {
            List<KuadiPaymentChannelItem.PaymentChannelEntry> cashChannels = super.getKuaidiPaymentChannels();
            kuaidiPaymentChannels.addAll(cashChannels);
        }

        KuadiPaymentChannelItem.PaymentChannelEntry weixinChannel = createPaymentChannel(cashdesc);
        kuaidiPaymentChannels.add(weixinChannel);

        return kuaidiPaymentChannels;
    }



    /**
     * Builds the entry with code 3 and an empty second argument. A non-null cashdesc is appended
     * to its name, so a name "A" with cashdesc "B" gives "AB".
     */
    public KuadiPaymentChannelItem.PaymentChannelEntry createPaymentChannel(String cashdesc) {
        KuadiPaymentChannelItem.PaymentChannelEntry weixinChannel = createChannelEntry(3, "");
        if (cashdesc != null) {
            weixinChannel.name += cashdesc;
        }
        return weixinChannel;
    }
}
