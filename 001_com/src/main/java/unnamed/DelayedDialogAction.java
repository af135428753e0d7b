/*
 * Runs the delayed choice from CameraDialogClickListener. Index 0 starts camera capture with code
 * 1, index 1 starts gallery picking with code 2, and any other index does nothing.
 */
package unnamed;

import android.app.Activity;

class DelayedDialogAction implements Runnable {
    final CameraDialogClickListener parent;
    private final int which;
    private final Activity activity;

    DelayedDialogAction(CameraDialogClickListener parent, int which, Activity activity) {
        this.parent = parent;
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void run() {
        int option = this.which;
        if (option == 0) {
            this.parent.cameraController.captureFromCamera(this.activity, 1);
        } else if (option == 1) {
            this.parent.cameraController.pickFromGallery(this.activity, 2);
        }
    }
}
