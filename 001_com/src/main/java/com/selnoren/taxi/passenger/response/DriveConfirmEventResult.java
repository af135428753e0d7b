/*
 * Plain result holding an order id, a driver id and an int type, and it does not extend
 * ResponseBean. An unset type reads 0, which is the same value as EVENT_FIRST.
 */
package com.selnoren.taxi.passenger.response;

public class DriveConfirmEventResult {

    public static final int EVENT_FIRST = 0;

    public static final int EVENT_SECOND = 1;

    private String oid;

    private int type;

    private String did; // 司机id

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
