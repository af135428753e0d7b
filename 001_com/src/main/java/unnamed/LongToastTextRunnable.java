/*
 * Shows a text message in the one Toast shared through ToastUtils. It creates that Toast with
 * LENGTH_LONG only when none is stored. A Toast that already exists just gets the new text and
 * keeps the duration it was created with.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.selnoren.taxi.passenger.utils.ToastUtils;

public class LongToastTextRunnable implements Runnable {
    private final Context context;
    private final String message;

    public LongToastTextRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        if(ToastUtils.getToast() == null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            ToastUtils.setToast(toast);
        } else {
            ToastUtils.getToast().setText(message);
        }

        ToastUtils.getToast().show();
    }
}
