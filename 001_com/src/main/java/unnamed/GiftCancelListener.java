/*
 * Handles the cancel press on the gift dialog by logging two analytics events, one with
 * KDUTManager and one with GardeviaUploader; it does nothing else.
 */
package unnamed;

import com.normelor.platform.share.business.gift.GiftManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;

public class GiftCancelListener implements CancelableAlertDialogUtils.OnCancleClickListener {

    final GiftManager.WelfareDialogTask giftBanner;

    public GiftCancelListener(GiftManager.WelfareDialogTask giftBanner) {
        this.giftBanner = giftBanner;
    }

    @Override
    public void onCancleClick() {
        KDUTManager.trackEvent("TIg");
        GardeviaUploader.sendEvent("TMn");
    }
}
