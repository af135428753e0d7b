/*
 * Runs the dialog choice after its delay: item 0 starts camera capture with code 1, item 1 opens
 * the gallery with code 2, and any other index does nothing.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Activity;

class CameraChoiceRunnable implements Runnable {

    final CameraChoiceDialogListener parent;
    private final int which;
    private final Activity activity;

    CameraChoiceRunnable(CameraChoiceDialogListener parent, int which, Activity activity) {
        this.parent = parent;
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (which == 0) {
            // Codes 1 and 2 are the same numbers decodeBitmap treats as camera file and intent
            // Uri.
            parent.controller.captureFromCamera(activity, 1);
        } else if (which == 1) {
            parent.controller.pickFromGallery(activity, 2);
        }
    }
}
