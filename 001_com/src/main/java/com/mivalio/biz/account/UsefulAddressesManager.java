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
 * Saves the passenger's useful addresses (home, work, most used) on the server. A clear answers
 * with a OneKeyTaxiEvent of the caller's clear type, so the screen knows which address went away;
 * a save (type 0) answers with none, as the screen shows what it saved itself.
 */
public final class UsefulAddressesManager {

    private static UsefulAddressesManager instance;

    private String requestTag;

    public static synchronized UsefulAddressesManager getInstance() {
        if (instance == null) {
            instance = new UsefulAddressesManager();
        }
        return instance;
    }

    public void register(Context context, String tag) {
        this.requestTag = tag;
    }

    /**
     * Cancels what was sent under the registered tag.
     */
    public void unregister(Context context) {
        EventManager.getDefault().post(new HttpCancelEvent(requestTag));
    }

    public void saveAddresses(String pid, List<OneClickTaxiBean> home, List<OneClickTaxiBean> work,
                              List<OneClickTaxiBean> frequent) {
        send(pid, home, work, frequent, 0);
    }

    /**
     * Sends the addresses that remain; the cleared one is passed as null.
     */
    public void clearAddress(String pid, List<OneClickTaxiBean> home, List<OneClickTaxiBean> work,
                             List<OneClickTaxiBean> frequent, int clearType) {
        send(pid, home, work, frequent, clearType);
    }

    private void send(String pid, List<OneClickTaxiBean> home, List<OneClickTaxiBean> work,
                      List<OneClickTaxiBean> frequent, final int clearType) {
        OneKeyTaxiRequest request = new OneKeyTaxiRequest();
        request.setPid(pid);
        request.setHomecfg(home);
        request.setWorkarray(work);
        request.setFreqarray(frequent);
        KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        http.send(requestTag, request, clearType == 0 ? null : new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean result) {
                OneKeyTaxiEvent event = new OneKeyTaxiEvent();
                event.setIsSuccess(result != null && result.getCode() == 0);
                event.setClearType(clearType);
                EventManager.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode) {
                OneKeyTaxiEvent event = new OneKeyTaxiEvent();
                event.setIsSuccess(false);
                event.setClearType(clearType);
                EventManager.getDefault().post(event);
            }
        }, ResponseBean.class);
    }
}
