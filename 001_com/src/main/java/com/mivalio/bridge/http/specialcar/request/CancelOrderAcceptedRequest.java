/*
 * Carries the user id, order id, a reason code and text, and a try flag for cancelling an accepted
 * special-car order, tagged with a priority number. Every field is a boxed type, so each one stays
 * null when not set.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

import org.codehaus.jackson.annotate.JsonProperty;

@KDHttpAnnotation(priority = 76806,transaction = KDHttpTransaction.SPECIAL_CAR)
public class CancelOrderAcceptedRequest {

    private String uid;
    private String oid;
    /**
     * Marked with DfProperty using its default empty value, unlike reason, which carries no
     * marker.
     */
    @DfProperty
    private Integer reasonCode;  //取消订单原因
    private String reason;       //取消订单原因
    /**
     * try is a Java keyword, so the field is named tryCancel and mapped back to the JSON key try.
     */
    @JsonProperty("try")
    private Boolean tryCancel;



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
