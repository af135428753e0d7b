/*
 * Dismisses the dialog on any button, whatever its which index.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final CameraController controller;

    DismissDialogClickListener(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
