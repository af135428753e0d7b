/*
 * Wraps one ResponseBean that must be supplied at construction, since there is no no-argument
 * constructor. The setter can still replace it later.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 意见反馈点击确定提交后，获取意见反馈的返回值
 */
public class FeedBackEvent {
    private ResponseBean baseResponse;

    public FeedBackEvent(ResponseBean baseResponse) {
        this.baseResponse = baseResponse;
    }

    public ResponseBean getBaseResponse() {
        return baseResponse;
    }

    public void setBaseResponse(ResponseBean baseResponse) {
        this.baseResponse = baseResponse;
    }
}
