/*
 * Dialog click listener that dismisses the dialog on every click, whatever button index it
 * receives.
 */
package unnamed;

import android.content.DialogInterface;

import com.selnoren.taxi.passenger.utils.CameraController;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    final CameraController cameraController;

    public DismissDialogListener(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
