package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * 等待应答时设置订单是否接受拼车：carpool 1 接受，0 不接受
 */
@KDHttpAnnotation(priority = 50339, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class AddCarPoolingRequest {

    private String oid;

    private String pid;

    private int carpool;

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

    public int getCarpool() {
        return carpool;
    }

    public void setCarpool(int carpool) {
        this.carpool = carpool;
    }
}
