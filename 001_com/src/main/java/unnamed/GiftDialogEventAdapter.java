/*
 * Permissive listener: it always reports that a dialog may be shown and ignores every dialog event
 * it receives.
 */
package unnamed;

import com.normelor.platform.share.business.gift.GiftManager;

public class GiftDialogEventAdapter implements GiftManager.OnGiftDialogEventListener {

    final GiftManager manager;

    public GiftDialogEventAdapter(GiftManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void onDialogEvent(int stype, String url, String taskId) {
    }
}
