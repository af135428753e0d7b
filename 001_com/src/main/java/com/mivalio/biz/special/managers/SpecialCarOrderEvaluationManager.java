/*
 * Submits a star rating, tag ids and a free-text comment for an order. The success event goes to
 * EventManager before the request is sent, so listeners see success whatever the server answers.
 * Only a code 0 response then writes the star level into the locally stored order.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarEvaluationEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.SpecialCarOrderEvaluationRequest;

/**
 * 评价管理
 */
public class SpecialCarOrderEvaluationManager {

    public void submitEvaluation(final String userId, final String orderId, final int cityId, final int starLevel,
            long tagsIds, String manualComment) {
        // 请求发出前直接发送评价成功事件
        SpecialCarEvaluationEvent evaluationEvent = new SpecialCarEvaluationEvent();
        evaluationEvent.setSuccess(true);
        evaluationEvent.setErrorMsg(null);
        EventManager.getDefault().register(evaluationEvent);
        // 发送评价request
        SpecialCarOrderEvaluationRequest evaluationRequest = new SpecialCarOrderEvaluationRequest();
        evaluationRequest.setCityId(cityId);
        evaluationRequest.setManualComment(manualComment);
        evaluationRequest.setOrderId(orderId);
        evaluationRequest.setStarLevel(starLevel);
        evaluationRequest.setTagsIds(tagsIds);
        evaluationRequest.setUserId(userId);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // The response callback runs after the event has already been posted, so it affects only
        // the database row.
        httpManager.send("", evaluationRequest, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean responseBean) {
                if (responseBean != null && responseBean.getCode() == 0) {
                    // 更新订单评价信息
                    updateOrderEvaluation(starLevel, orderId);
                }
            }

            // An HTTP error leaves the local order unchanged and posts nothing further.
            @Override
            public void onError(int statusCode) {

            }
        }, ResponseBean.class);
    }

    private void updateOrderEvaluation(int starLevel, String orderId) {
        SpecialCarOrderDao specialCarOrderDao =
                ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getSpecialCarOrderDao();
        SpecialCarOrder specialCarOrder = specialCarOrderDao.load(orderId);
        // A missing order row is skipped without notice; the star level is stored as a double in
        // the evaluate field.
        if (specialCarOrder != null) {
            specialCarOrder.setEvaluate((double) starLevel);
            specialCarOrderDao.update(specialCarOrder);
        }
    }
}
