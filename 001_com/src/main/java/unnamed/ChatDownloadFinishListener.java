/*
 * Passes the result string of a finished chat download to the static
 * ImpsChatSessionManager.notifyNewNotice, together with the session manager this listener was
 * built with.
 */
package unnamed;

import com.selnoren.taxi.passenger.service.imps.ChatDownLoadTaskListener;
import com.selnoren.taxi.passenger.service.imps.ImpsChatSessionManager;

public class ChatDownloadFinishListener implements ChatDownLoadTaskListener.OnFinishListener {
    final ImpsChatSessionManager sessionManager;
    
    public ChatDownloadFinishListener(final ImpsChatSessionManager chatSessionManager) {
        this.sessionManager = chatSessionManager;
    }
    
    @Override
    public void onFinish(final String result) {
        ImpsChatSessionManager.notifyNewNotice(this.sessionManager, result);
    }
}
