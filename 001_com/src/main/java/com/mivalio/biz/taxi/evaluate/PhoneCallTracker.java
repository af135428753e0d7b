/*
 * Sends a report of the page from which a passenger placed a phone call about an order. The
 * constructor fixes the passenger and order ids, and each trackPhoneCall builds a
 * PhoneCallReportRequest from them plus the page number. It then posts the request through the
 * HTTP manager looked up from BridgeFactory.
 */
package com.mivalio.biz.taxi.evaluate;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.PhoneCallReportRequest;

/**
 * 统计拨打电话的类: reports from which page the passenger called the driver of an order.
 */
public class PhoneCallTracker {
    private String passengerId;
    private String orderId;

    public PhoneCallTracker(String passengerId, String orderId) {
        this.passengerId = passengerId;
        this.orderId = orderId;
    }

    /**
     * The answer is not read.
     */
    public void trackPhoneCall(int callPage) {
        PhoneCallReportRequest request = new PhoneCallReportRequest();
        request.setPid(passengerId);
        request.setOid(orderId);
        request.setCallpage(callPage);
        // The cast assumes the object registered under this key is a KDHttpManager; if it is not,
        // a ClassCastException is thrown before any request is sent.
        KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        http.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean result) {
            }

            @Override
            public void onError(int errorCode) {
            }
        }, ResponseBean.class);
    }
}
