/*
 * Callback for an IBindUser bind request that writes one debug log line on success and another on
 * failure. The error code and message passed to onFailure are not written to the log.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.action.AppAction;
import com.taobao.agoo.IBindUser;

public class BindUserCallback implements IBindUser {

    final AppAction appAction;

    public BindUserCallback(AppAction appAction) {
        this.appAction = appAction;
    }

    @Override
    public void onSuccess() {
        PLog.debug("morning","activeApp bindUser is success");
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        PLog.debug("morning","activeApp bindUser is failed");
    }
}
