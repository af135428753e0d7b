/*
 * Handles both buttons of a homepage transfer dialog: each button records its own tracking event,
 * and only confirming goes on to notify the guide dialog listener.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.publishorder.PublishHomepageDialogTransManager;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

public class HomepageTransferConfirmCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {
	final PublishHomepageDialogTransManager transManager;
	
	public HomepageTransferConfirmCallback(PublishHomepageDialogTransManager transManager) {
		this.transManager = transManager;
	}

	@Override
	public void onConfirm() {
		KDUTManager.trackEvent("HAf");
		if (PublishHomepageDialogTransManager.getGuideDialogListener(transManager) != null) {
			// Passes the fixed value 2; with no guide listener set, the confirm is only tracked.
			PublishHomepageDialogTransManager.getGuideDialogListener(transManager).onHomepageOrderTypeTransfer(2);
		}
	}

	@Override
	public void onCancel() {
		KDUTManager.trackEvent("HAg");
	}
}
