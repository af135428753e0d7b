/*
 * Runnable that holds a session manager, download parameters and a listener, and starts a
 * GalHttpRequest.download with them only when run() is called.
 */
package unnamed;

import com.selnoren.taxi.passenger.galhttprequest.GalDownloadParams;
import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;
import com.selnoren.taxi.passenger.service.imps.ChatDownLoadTaskListener;
import com.selnoren.taxi.passenger.service.imps.ImpsChatSessionManager;

public class ChatDownloadRunnable implements Runnable {
    private final GalDownloadParams params;
    private final ChatDownLoadTaskListener listener;
    final ImpsChatSessionManager sessionManager;
    
    public ChatDownloadRunnable(final ImpsChatSessionManager chatSessionManager, final GalDownloadParams params, final ChatDownLoadTaskListener listener) {
        this.sessionManager = chatSessionManager;
        this.params = params;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        // The service is read from the session manager when run executes, not at construction, so
        // it is whatever that manager returns at that moment.
        GalHttpRequest.download(ImpsChatSessionManager.getService(this.sessionManager), this.params, this.listener);
    }
}
