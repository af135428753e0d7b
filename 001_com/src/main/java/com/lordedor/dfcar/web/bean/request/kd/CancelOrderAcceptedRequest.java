/*
 * A plain bean for cancelling an accepted order, whose accessors only read and write fields.
 * reasonCode carries a DfProperty name and tryCancel a Jackson JSON name.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import com.mivalio.bridge.http.specialcar.request.DfProperty;

import org.codehaus.jackson.annotate.JsonProperty;

public class CancelOrderAcceptedRequest {
    private String oid; // 订单号
    @DfProperty("reason_code")
    private Integer reasonCode; //　取消原因代码
    private String reason; // 取消原因描述
    
    /**
     * The JSON key is try, which is a Java keyword and cannot be a field name, so Jackson maps it
     * onto tryCancel. As a Boolean, it stays null when the key is absent.
     */
    @JsonProperty("try")
    private Boolean tryCancel; // 是否是尝试取消；
    
    private String uid; //乘客用户ID
    
    public Integer getReasonCode() {
        return reasonCode;
    }
    public void setReasonCode(Integer reasonCode) {
        this.reasonCode = reasonCode;
    }
    
    public String getReason() {
        return reason;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public String getOid() {
        return oid;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }
    
    public Boolean getTryCancel() {
        return tryCancel;
    }
    public void setTryCancel(Boolean tryCancel) {
        this.tryCancel = tryCancel;
    }
    
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    
}
