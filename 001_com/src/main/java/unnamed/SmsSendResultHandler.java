/*
 * Handler that applies the result of sending a chat message. It reads an SmsSendResponse from
 * message.obj and writes a status into the content row at the response's uri. Code 0 plays sound 2
 * and sets status 2. Every other code sets status 3, and code 3015 also shows the close-chat
 * toast.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.audio.MySoundPool;
import com.selnoren.taxi.passenger.response.SmsSendResponse;
import com.selnoren.taxi.passenger.service.engine.ChatSessionManager;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class SmsSendResultHandler extends Handler {
    final ChatSessionManager sessionManager;

    public SmsSendResultHandler(final ChatSessionManager chatSessionManager) {
        super();
        this.sessionManager = chatSessionManager;
    }
    
    @Override
    public void handleMessage(final Message message) {
        // A null obj does nothing, while an object of any other type throws ClassCastException.
        final SmsSendResponse smsSendResponse = (SmsSendResponse)message.obj;
        final ContentValues contentValues = new ContentValues();
        if (smsSendResponse != null) {
            if (smsSendResponse.getCode() == 0) {
                MySoundPool.getInstance().playSound(2);
                contentValues.put("status", 2);
            }
            else if (smsSendResponse.getCode() == -200) {
                // Code -200 gets status 3 without reaching the 3015 toast check below.
                contentValues.put("status", 3);
            }
            else {
                contentValues.put("status", 3);
                if (smsSendResponse.getCode() == 3015) {
                    ToastUtils.showToast(this.sessionManager.service, R.string.chatsessionmanager_close_chat);
                }
            }
            // The update runs for every non-null response, after the status is chosen, through the
            // service's ContentResolver with null selection and arguments.
            this.sessionManager.service.getContentResolver().update(smsSendResponse.getUri(), contentValues, null, null);
        }
    }
}
