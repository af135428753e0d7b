/*
 * Holds the display callback that every dialog builder subclass reads through getCallback().
 */
package com.selnoren.taxi.passenger.utils.alertdialog;

public class BaseAlertDialogUtils {
    private KDAlertDialogDisplayTransCallback callback;

    public BaseAlertDialogUtils(KDAlertDialogDisplayTransCallback callback) {
        this.callback = callback;
    }

    protected KDAlertDialogDisplayTransCallback getCallback() {
        return callback;
    }
}
