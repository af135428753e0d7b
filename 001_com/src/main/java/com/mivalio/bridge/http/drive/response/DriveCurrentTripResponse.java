/*
 * Holds oid, did, sendTime and orderState, and clamps payState so that any value above 3 becomes
 * 2.
 */
package com.mivalio.bridge.http.drive.response;

public class DriveCurrentTripResponse {

    public long oid;
    public long did;
    public long sendTime;
    public int  orderState;
    private int payState;
    /**
     * Repeats the setter's clamp, so a stored 5 returns 2, while 3 or -1 come back unchanged.
     */
    public int getPayState() {
        if (payState>3) {
            return 2;
        }
        return payState;
    }
    public void setPayState(int payState) {
      
        if (payState>3) {
            this.payState = 2;
        }else {
            this.payState = payState;
        }
    }
    
    @Override
    public String toString() {
        return "DriveCurrentTripResponse [oid=" + oid + ", orderState="
                + orderState + ", sendTime=" + sendTime + ", payState="+ getPayState() +"]";
    }
}
