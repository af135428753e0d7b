/*
 * Receives each configured dialog just before the builders show it.
 */
package com.selnoren.taxi.passenger.utils.alertdialog;

import android.app.Dialog;

public interface KDAlertDialogDisplayTransCallback {
    public void onAlertDialogDisplay(Dialog dialog);
}
