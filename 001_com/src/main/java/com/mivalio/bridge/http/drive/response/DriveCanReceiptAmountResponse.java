/*
 * Keeps a long amount and an int receipt flag in private fields behind plain getters and setters.
 * An unset flag reads 0, which matches neither documented value.
 */
package com.mivalio.bridge.http.drive.response;

public class DriveCanReceiptAmountResponse {
    //发票金额
     private long amount;
     //是否能开票，1为不能开票，2能开
     private int hasReceipt;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(int hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

}
