/*
 * Submits a passenger's dispute of an order's fee, with a description and the chosen type codes.
 * On a successful reply, the order stored in the local database is set to state 7 and a successful
 * SpecialCarBillDoubtEvent is sent. Server rejections and transport errors send a failed event
 * instead.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarBillDoubtEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.DoubtOrderFeeRequest;

/**
 * Class Note:
 * 质疑账单管理器
 */
public class SpecialCarBillDoubtManager {


    /**
     * Fixed for the instance and sent as the uid on every submission.
     */
    private String userId;

    public SpecialCarBillDoubtManager(String userId) {
        this.userId = userId;

    }

    /**
     * orderId is final because the callback uses it to load the locally stored order; types is
     * passed through unchanged.
     */
    public void submitBillDoubt(final String orderId, String desc, Integer[] types) {
        DoubtOrderFeeRequest request = new DoubtOrderFeeRequest();
        request.setOid(orderId);
        request.setUid(userId);
        request.setType(types);
        request.setDesc(desc);


        KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {

            @Override
            public void onResult(ResponseBean data) {
                // A null reply sends no event at all, unlike a transport error.
                if (data != null) {
                    // When the order is not in the local database, nothing is updated and no event
                    // is sent, even though the server accepted the dispute.
                    if (data.getCode() == 0) {
                        SqliteManager sqliteManager = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                        SpecialCarOrderDao specialCarOrderDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
                        SpecialCarOrder specialCarOrder = specialCarOrderDao.load(orderId);
                        if (specialCarOrder != null) {
                            // The state is overwritten with 7 and written back with update.
                            specialCarOrder.setOrderState(7);
                            specialCarOrderDao.update(specialCarOrder);
                            SpecialCarBillDoubtEvent event = new SpecialCarBillDoubtEvent(true);
                            EventManager.getDefault().register(event);
                        }
                    } else {
                        // The failure event carries the server's msg, which may itself be null.
                        SpecialCarBillDoubtEvent event = new SpecialCarBillDoubtEvent(false);
                        event.setErrMsg(data.getMsg());
                        EventManager.getDefault().register(event);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                SpecialCarBillDoubtEvent event = new SpecialCarBillDoubtEvent(false);
                // Transport failures report an empty string rather than null as the message.
                event.setErrMsg("");
                EventManager.getDefault().register(event);
            }

        }, ResponseBean.class);
    }
}
