/*
 * Shows a text message in the one Toast shared through ToastUtils. It creates that Toast with
 * LENGTH_SHORT only when none is stored yet. An existing Toast gets the new text and keeps its
 * first duration.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.selnoren.taxi.passenger.utils.ToastUtils;

public class ToastTextRunnable implements Runnable {
    private final Context context;
    private final String message;

    public ToastTextRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        if(ToastUtils.getToast() == null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            ToastUtils.setToast(toast);
        } else {
            ToastUtils.getToast().setText(message);
        }

        ToastUtils.getToast().show();
    }
}
