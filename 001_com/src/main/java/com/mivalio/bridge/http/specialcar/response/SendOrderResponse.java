/*
 * Returns the result of sending an order for dispatch: the order id, a timeout and a send count.
 */
package com.mivalio.bridge.http.specialcar.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 功能描述：专车下单发送派单的response
 * 
 */
public class SendOrderResponse {

    /**
     * oid and timeout have no annotation and bind by their own names; only send_count is mapped
     * explicitly.
     */
    private String oid ;
    private Integer timeout;
    @JsonProperty("send_count")
    private Integer sendCount;
    public Integer getSendCount() {
        return sendCount;
    }
    public void setSendCount(Integer sendCount) {
        this.sendCount = sendCount;
    }
    public String getOid() {
        return oid;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }
    public Integer getTimeout() {
        return timeout;
    }
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }  
}
