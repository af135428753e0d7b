/*
 * Called with one location fix, and uploads that point as a user preference point. The upload is
 * keyed by the current user's pid and the confirm result's oid and did. Type 0 sends it as a
 * drop-off point, type 1 as a search point, and any other type sends nothing.
 */
package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.response.DriveConfirmEventResult;
import com.selnoren.taxi.passenger.service.imps.ImpsChatSessionManager;

public class LocateUploadCallback implements LocateOnceProxy.LocateOnceCallback {
    private final DriveConfirmEventResult confirmResult;
    final ImpsChatSessionManager sessionManager;
    
    public LocateUploadCallback(final ImpsChatSessionManager chatSessionManager, final DriveConfirmEventResult confirmResult) {
        this.sessionManager = chatSessionManager;
        this.confirmResult = confirmResult;
    }
    
    @Override
    public void onLocateOnceCallback(final double latitude, final double longitude) {
        // The manager is built before the type is checked, so App's user info must be non-null
        // even when no upload follows.
        final UserPreferenceUploadManager userPreferenceUploadManager = new UserPreferenceUploadManager(App.getInstance().getUserInfo().getPid(), this.confirmResult.getOid(), this.confirmResult.getDid());
        // The default label comes first only in the source; the switch still matches by value, so
        // any type other than 0 or 1 reaches it and nothing is uploaded.
        switch (this.confirmResult.getType()) {
            default: {
                break;
            }
            case 0: {
                userPreferenceUploadManager.uploadDropoffPointNow(latitude, longitude);
                break;
            }
            case 1: {
                userPreferenceUploadManager.uploadSearchPointNow(latitude, longitude);
                break;
            }
        }
    }
}
