package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Turns the driver position updates of an order on or off.
 */
@KDHttpAnnotation(priority = 50350, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class SwitchOnOffDriverPositionRequest {
    private String did;
    private String oid;
    private String pid;
    private int switcher;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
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

    public int getSwitcher() {
        return switcher;
    }

    public void setSwitcher(int switcher) {
        this.switcher = switcher;
    }
}
