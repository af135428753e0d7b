/*
 * Shows a string resource in the one Toast shared through ToastUtils. It creates that Toast with
 * LENGTH_SHORT only when none is stored yet. An existing Toast gets the new text but keeps its
 * first duration.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.selnoren.taxi.passenger.utils.ToastUtils;

public class ToastResIdRunnable implements Runnable {
    private final Context context;
    private final int messageId;

    public ToastResIdRunnable(Context context, int messageId) {
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        if(ToastUtils.getToast() == null) {
            Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
            ToastUtils.setToast(toast);
        } else {
            ToastUtils.getToast().setText(messageId);
        }

        ToastUtils.getToast().show();
    }
}
