/*
 * Carries a user id and a mobile number for a credit card binding query, each with its own
 * DfProperty name, tp_customer_id and phone.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import com.mivalio.bridge.http.specialcar.request.DfProperty;

public class CreditCardBindingStatusRequest {
    @DfProperty("tp_customer_id")
    private String uid;
    
    @DfProperty("phone")
    private String umob;

    public String getUmob() {
        return umob;
    }

    public void setUmob(String umob) {
        this.umob = umob;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    
}
