package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Lets a waiting order be shared with other passengers.
 */
@KDHttpAnnotation(priority = 50341, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class AddCarPoolingRequest {
    private int carpool;
    private String oid;
    private String pid;

    public int getCarpool() {
        return carpool;
    }

    public void setCarpool(int carpool) {
        this.carpool = carpool;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
