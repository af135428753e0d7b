/*
 * Stores two values with matching accessors: whether the serving page has been entered, and the
 * timestamp of the last alert dialog.
 */
package com.selnoren.taxi.passenger.domain;

public class NeedAlertDialogWhenFirstPublishSpOrderBean {
    public boolean isEnteredServingPage() {
        return enteredServingPage;
    }

    public void setEnteredServingPage(boolean enteredServingPage) {
        this.enteredServingPage = enteredServingPage;
    }

    public long getLastAlertDialogTimeStamp() {
        return lastAlertDialogTimeStamp;
    }

    public void setLastAlertDialogTimeStamp(long lastAlertDialogTimeStamp) {
        this.lastAlertDialogTimeStamp = lastAlertDialogTimeStamp;
    }

    /**
     * False on a new instance until setEnteredServingPage(true) is called.
     */
    private boolean enteredServingPage;
    /*
    时间戳，默认是0
     */
    private long lastAlertDialogTimeStamp;

}
