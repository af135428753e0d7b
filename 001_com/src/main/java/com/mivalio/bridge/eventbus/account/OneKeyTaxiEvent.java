/*
 * Holds a success flag and an integer clear type, which start as false and zero.
 */
package com.mivalio.bridge.eventbus.account;

public class OneKeyTaxiEvent {

    private boolean success;
    private int clearType;


    public boolean isSuccess() {
        return success;
    }

    /**
     * The setter is named setIsSuccess, but it writes the success field that isSuccess reads.
     */
    public void setIsSuccess(boolean success) {
        this.success = success;
    }

    public int getClearType() {
        return clearType;
    }

    public void setClearType(int clearType) {
        this.clearType = clearType;
    }
}
