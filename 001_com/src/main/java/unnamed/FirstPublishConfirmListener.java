/*
 * Passes the answer from the confirmation dialog shown before a special car order is published on
 * to an optional callback. Confirming also stores the current server time as the last dialog time
 * in the guide preferences. Cancelling records nothing.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class FirstPublishConfirmListener implements AlertDialogUtils.OnconfirmOrcancelCallback {
    
    private final PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback firstPublishCallback;
    final PublishSpecialCarOrderHanlder publishHandler;
    
    public FirstPublishConfirmListener(PublishSpecialCarOrderHanlder handler, PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback cb) {
    
        publishHandler = handler;
        firstPublishCallback = cb;
    }
    
    @Override
    public void onConfirm() {
    
        // The time is saved before the callback runs, so anything the callback reads from the
        // preferences already holds the new value.
        KDPreferenceManager.getGuidePreference().setLastAlertDialogTime(TimeUtils.currentServerTime());
        // A null callback is allowed. In that case confirming only records the time, and
        // cancelling does nothing.
        if (firstPublishCallback != null) {
            firstPublishCallback.onFirstPublishConfirm();
        }
    }
    
    @Override
    public void onCancel() {
    
        if (firstPublishCallback != null) {
            firstPublishCallback.onFirstPublishCancel();
        }
    }
}
