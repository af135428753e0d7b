/*
 * Reacts to a choice in the camera-or-gallery dialog by scheduling the matching action instead of
 * running it inside the click.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

class CameraChoiceDialogListener implements DialogInterface.OnClickListener {

    final CameraController controller;
    private final Activity activity;

    CameraChoiceDialogListener(CameraController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's Looper, so the choice runs on that thread
        // 500 ms after the click.
        handler.postDelayed(new CameraChoiceRunnable(this, which, activity), 500);
    }
}
