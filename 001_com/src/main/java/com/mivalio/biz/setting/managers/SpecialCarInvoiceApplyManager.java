/*
 * Turns invoice form data from SpecialCarInvoiceBaseInfoFragment into an ApplyInvoiceRequest,
 * saves the form to preferences under the given user id, and then sends the request over HTTP.
 * Every outcome ends in exactly one SpecialCarInvoiceApplyEvent on the EventManager bus: success,
 * server rejection, empty response or transport error.
 */
package com.mivalio.biz.setting.managers;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceBaseInfoFragment;

public class SpecialCarInvoiceApplyManager {

    /**
     * success is true only for a response with code 0; message carries the server's text only for
     * a non-zero code and is null otherwise.
     */
    public static class SpecialCarInvoiceApplyEvent {
        public boolean success;
        public String message;
    }

    /**
     * 申请发票
     */
    public void applyInvoice(final String id, final SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo sp) {
        ApplyInvoiceRequest request = new ApplyInvoiceRequest();
        String address = sp.address;
        String addressDetail = sp.street;
        request.setInvoiceType(0);
        request.setUid(id);
        request.setTitle(sp.title);
        request.setPhone(sp.contact);
        request.setReceiver(sp.addressee);
        // Region and street are joined without a separator, so "A" and "B" give "AB".
        request.setAddress(address + addressDetail);
        request.setAmount(sp.amount);
        request.setContent(sp.project);
        KDPreferenceManager preferenceManager = ((KDPreferenceManager) BridgeFactory.get(
                "com.selnoren.taxi.passenger.SHARED_PREFERENCE"));
        // The form is saved before sending, so it is kept even if the request later fails.
        preferenceManager.getKDPereferenceSpecialCar().saveInvoiceBaseInfo(sp, id);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean data) {
                if (data != null) {
                    if (data.getCode() == 0) {
                        postApplyResult(true, null);
                    } else {
                        postApplyResult(false, data.getMsg());
                    }
                } else {
                    postApplyResult(false, null);
                }
            }

            @Override
            public void onError(int errorCode) {
                postApplyResult(false, null);
            }
        }, ResponseBean.class);
    }

    private void postApplyResult(boolean success, String errMsg) {
        SpecialCarInvoiceApplyEvent event = new SpecialCarInvoiceApplyEvent();
        event.success = success;
        event.message = errMsg;
        EventManager.getDefault().register(event);
    }


}
