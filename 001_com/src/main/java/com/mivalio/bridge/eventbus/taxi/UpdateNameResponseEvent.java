/*
 * Wraps one ResponseBean given at construction. Because there is no no-argument constructor it
 * cannot be created empty, though setBaseResponse can swap the value later.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 打车模块-打车-更新乘客姓名返回事件
 */
public class UpdateNameResponseEvent {
    private ResponseBean baseResponse;

    public UpdateNameResponseEvent(ResponseBean baseResponse){
        this.baseResponse = baseResponse;
    }

    public ResponseBean getBaseResponse() {
        return baseResponse;
    }

    public void setBaseResponse(ResponseBean baseResponse) {
        this.baseResponse = baseResponse;
    }
}
