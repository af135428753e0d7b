/*
 * Answers a two-button dialog: confirming opens the device's GPS settings using the manager's
 * context, while cancelling does nothing.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.publishorder.PublishHomepageDialogTransManager;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

public class GpsSettingConfirmCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {
	final PublishHomepageDialogTransManager transManager;
	
	public GpsSettingConfirmCallback(PublishHomepageDialogTransManager transManager) {
		this.transManager = transManager;
	}

	@Override
	public void onConfirm() {
		GpsUtils.openGpsSettings(PublishHomepageDialogTransManager.getContext(transManager));
	}

	/**
	 * Left empty, so cancelling has no effect from this callback.
	 */
	@Override
	public void onCancel() {
	}
}
