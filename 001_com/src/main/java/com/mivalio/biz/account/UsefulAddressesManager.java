package com.mivalio.biz.account;

import android.content.Context;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.domain.OneClickTaxiBean;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.OneKeyTaxiEvent;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.OneKeyTaxiRequest;

import java.util.List;

/**
 * 常用地址(家、公司、最常使用)：保存到服务端，或清除其中之一。
 * Requests are sent under the tag given to register; unregister cancels what is still pending.
 */
public class UsefulAddressesManager {

    private static UsefulAddressesManager instance;

    private String tag = UsefulAddressesManager.class.getSimpleName();

    private UsefulAddressesManager() {
    }

    public static synchronized UsefulAddressesManager getInstance() {
        if (instance == null) {
            instance = new UsefulAddressesManager();
        }
        return instance;
    }

    public void register(Context context, String tag) {
        this.tag = tag;
    }

    public void unregister(Context context) {
        EventManager.post(new HttpCancelEvent(tag));
    }

    /**
     * Saves the addresses; the result is not reported.
     */
    public void saveAddresses(String pid, List<OneClickTaxiBean> home, List<OneClickTaxiBean> work, List<OneClickTaxiBean> freq) {
        send(pid, home, work, freq, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean result) {
            }

            @Override
            public void onError(int code) {
            }
        });
    }

    public void saveUsefulAddresses(String pid, List<OneClickTaxiBean> home, List<OneClickTaxiBean> work, List<OneClickTaxiBean> freq) {
        saveAddresses(pid, home, work, freq);
    }

    /**
     * Saves the addresses that remain after a clear (the cleared one is passed as null) and posts a
     * OneKeyTaxiEvent carrying clearType and whether the server took it.
     */
    public void clearAddress(String pid, List<OneClickTaxiBean> home, List<OneClickTaxiBean> work, List<OneClickTaxiBean> freq, final int clearType) {
        send(pid, home, work, freq, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean result) {
                post(result != null && result.getCode() == 0, clearType);
            }

            @Override
            public void onError(int code) {
                post(false, clearType);
            }
        });
    }

    private void post(boolean success, int clearType) {
        OneKeyTaxiEvent event = new OneKeyTaxiEvent();
        event.setIsSuccess(success);
        event.setClearType(clearType);
        EventManager.post(event);
    }

    private void send(String pid, List<OneClickTaxiBean> home, List<OneClickTaxiBean> work, List<OneClickTaxiBean> freq,
                      KDHttpManager.KDHttpListener<ResponseBean> listener) {
        OneKeyTaxiRequest request = new OneKeyTaxiRequest();
        request.setPid(pid);
        request.setHomecfg(home);
        request.setWorkarray(work);
        request.setFreqarray(freq);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(tag, request, listener, ResponseBean.class);
    }
}
