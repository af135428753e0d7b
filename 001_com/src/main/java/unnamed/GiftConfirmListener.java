/*
 * Handles the gift dialog's confirm press: it always logs an analytics event, then asks the owning
 * GiftManager for the share configuration only when the displayed bean's stype is 0.
 */
package unnamed;

import com.normelor.platform.share.business.gift.GiftManager;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

public class GiftConfirmListener implements AlertDialogUtils.OnconfirmCallback {

    final GiftManager.WelfareDialogTask giftBanner;

    public GiftConfirmListener(GiftManager.WelfareDialogTask giftBanner) {
        this.giftBanner = giftBanner;
    }

    @Override
    public void onConfirm() {
        KDUTManager.trackEvent("TIf");
        // Any other stype value ends after tracking.
        if(GiftManager.WelfareDialogTask.getDisplayBeanOf(this.giftBanner).getStype() == 0) {
            GiftManager.WelfareDialogTask.getManager(this.giftBanner).requestShareConfiguration();
        }

    }
}
