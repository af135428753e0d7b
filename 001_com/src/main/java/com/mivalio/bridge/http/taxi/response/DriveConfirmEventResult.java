/*
 * Holds the Strings oid and did plus an int type. It does not extend ResponseBean, unlike the
 * response classes beside it.
 */
package com.mivalio.bridge.http.taxi.response;

public class DriveConfirmEventResult {

    private String oid;
    private String did;
    private int type;  //事件 类型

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
