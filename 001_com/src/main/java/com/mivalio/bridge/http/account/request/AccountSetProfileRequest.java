package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Sets the passenger's nickname and recommender code.
 */
@KDHttpAnnotation(priority = 20002, urlType = KDUrlType.USER, transaction = KDHttpTransaction.TAXI)
public class AccountSetProfileRequest {
    private String name;
    private String pid;
    private String reccode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getReccode() {
        return reccode;
    }

    public void setReccode(String reccode) {
        this.reccode = reccode;
    }
}
