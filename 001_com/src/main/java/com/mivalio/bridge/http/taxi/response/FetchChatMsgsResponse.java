package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 聊天的常用语: result 为服务器下发的短语列表
 */
public class FetchChatMsgsResponse extends ResponseBean {

    private String[] result;

    public String[] getResult() {
        return result;
    }

    public void setResult(String[] result) {
        this.result = result;
    }
}
