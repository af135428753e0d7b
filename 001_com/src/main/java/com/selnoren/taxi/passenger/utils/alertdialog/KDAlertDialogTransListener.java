/*
 * Supplies one instance of each dialog utility class, so a single object can expose every builder
 * family.
 */
package com.selnoren.taxi.passenger.utils.alertdialog;

public interface KDAlertDialogTransListener {
    public NewAlertDialogUtils getNewAlertDialogUtils();

    public AlertDialogUtils getAlertDialogUtils();

    public CancelableAlertDialogUtils getCancelableAlertDialogUtils();
}
