/*
 * Handler that acts only on messages whose what is 50321. It parses message.obj as a JSON
 * ResponseBean and, when the code is 0, stores 1 through setAppCt in the default preference.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.CTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class CTMessageHandler extends Handler {
    final CTManager manager;

    public CTMessageHandler(final CTManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 50321: {
                // message.obj must be a String here, or the cast throws ClassCastException; a null
                // bean or any nonzero code leaves the preference untouched.
                final ResponseBean responseBean = JsonUtil.fromJson((String) message.obj, ResponseBean.class);
                if (responseBean != null && responseBean.getCode() == 0) {
                    KDPreferenceManager.getDefaultPreference().setAppCt(1);
                    return;
                }
                break;
            }
        }
    }
}
