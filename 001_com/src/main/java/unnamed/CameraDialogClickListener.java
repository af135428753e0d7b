/*
 * Turns a dialog item click into a camera or gallery request. onClick passes the chosen index to a
 * DelayedDialogAction and runs it 500 ms later.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.selnoren.taxi.passenger.utils.CameraController;

public class CameraDialogClickListener implements DialogInterface.OnClickListener {
    final CameraController cameraController;
    private final Activity activity;

    public CameraDialogClickListener(CameraController cameraController, Activity activity) {
        this.cameraController = cameraController;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int option = which;
        // new Handler() binds to the looper of the thread that runs onClick. The action therefore
        // runs on that same thread, after onClick has returned.
        Handler handler = new Handler();
        Runnable task = new DelayedDialogAction(this, option, activity);
        handler.postDelayed(task, 500L);
    }
}
