package com.mivalio.biz.taxi.evaluate;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.TaxiOrderEvaluationRequest;
import com.mivalio.bridge.util.TimeUtils;

/**
 * Sends the passenger's rating of a taxi order (an un-aboard reason, a complaint or a driver
 * score) and posts a TaxiEvaluationResultEvent with the server's answer. Also maps a stored
 * rating code to an EvaluateState.
 */
public class EvaluateManager {

    private String orderId;
    private String driverId;
    private String passengerId;

    public EvaluateManager(String orderId, String driverId, String passengerId) {
        this.orderId = orderId;
        this.driverId = driverId;
        this.passengerId = passengerId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @param reasonType an un-aboard or complaint code, see TaxiEvaluateCodes
     * @param reason     the reason text shown to the driver
     */
    public void submitUnAboardEvaluation(int reasonType, String reason) {
        TaxiOrderEvaluationRequest request = createRequest();
        request.setEval(reasonType);
        request.setDesc(reason);
        submit(request);
    }

    /**
     * @param score      the star score
     * @param tags       the chosen tags
     * @param extraRemark the free text
     */
    public void submitDriverEvaluation(int score, String tags, String extraRemark) {
        TaxiOrderEvaluationRequest request = createRequest();
        request.setEval(score);
        request.setTags(tags);
        request.setDesc(extraRemark);
        submit(request);
    }

    private TaxiOrderEvaluationRequest createRequest() {
        TaxiOrderEvaluationRequest request = new TaxiOrderEvaluationRequest();
        request.setOid(orderId);
        request.setDid(driverId);
        request.setPid(passengerId);
        return request;
    }

    private void submit(TaxiOrderEvaluationRequest request) {
        KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        http.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean result) {
                TaxiEvaluationResultEvent event = new TaxiEvaluationResultEvent();
                event.success = result != null && result.getCode() == 0;
                event.errCode = result != null ? result.getCode() : -1;
                event.errMsg = result != null ? result.getMsg() : null;
                EventManager.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode) {
                TaxiEvaluationResultEvent event = new TaxiEvaluationResultEvent();
                event.errCode = errorCode;
                EventManager.getDefault().post(event);
            }
        }, ResponseBean.class);
    }

    /**
     * Resolves a stored rating code. A waiting order older than 12 hours counts as rated good;
     * an orderTime of 0 or less skips that check.
     */
    public static EvaluateState resolveState(int evaluate, long orderTime) {
        EvaluateState state = toEvaluateState(evaluate);
        if (orderTime > 0) {
            boolean orderExpired = TimeUtils.getNowGmt8Millis() - 43200000L > orderTime;
            boolean isWaitfor = state == EvaluateState.STATE_WAITFOR_COMFIRM || state == EvaluateState.STATE_WAITFOR_EVAL;
            if (isWaitfor && orderExpired) {
                state = EvaluateState.STATE_DEFAULT_GOOD;
            }
        }
        return state;
    }

    private static EvaluateState toEvaluateState(int evaluate) {
        if (TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard.isUnAboardCode(evaluate)) {
            return EvaluateState.STATE_NOT_ABOARD;
        }
        switch (evaluate) {
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_GOOD:
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_DONE:
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_RECORDED:
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_RECEIVED:
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_REPLIED:
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_CLOSED:
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_FINISHED:
                return EvaluateState.STATE_EVALUATED;
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_DEFAULT_GOOD:
                return EvaluateState.STATE_DEFAULT_GOOD;
            case TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_PENDING:
                return EvaluateState.STATE_WAITFOR_EVAL;
            default:
                return EvaluateState.STATE_WAITFOR_COMFIRM;
        }
    }

    public enum EvaluateState {
        /** 等待确认 */
        STATE_WAITFOR_COMFIRM,
        /** 未上车 */
        STATE_NOT_ABOARD,
        /** 待评价 */
        STATE_WAITFOR_EVAL,
        /** 超过12小时自动好评 */
        STATE_DEFAULT_GOOD,
        /** 已经评价 */
        STATE_EVALUATED
    }

    /**
     * Posted once per submission. A network error gives success false, its error code and no
     * message.
     */
    public static class TaxiEvaluationResultEvent {
        private boolean success;
        private int errCode;
        private String errMsg;

        public boolean isSuccess() {
            return success;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
