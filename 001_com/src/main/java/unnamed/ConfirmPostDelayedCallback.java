/*
 * Turns a dialog confirmation into a delayed task: on confirm, the stored runnable is posted to
 * the manager's anchor view so it runs 150 milliseconds later.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.publishorder.PublishHomepageDialogTransManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

public class ConfirmPostDelayedCallback implements AlertDialogUtils.OnconfirmCallback {
	final PublishHomepageDialogTransManager transManager;
	private final Runnable task;
	
	public ConfirmPostDelayedCallback(PublishHomepageDialogTransManager transManager, Runnable task) {
		this.transManager = transManager;
		this.task = task;
	}

	/**
	 * The task runs later on the anchor view's thread, not inside the confirm call itself.
	 */
	@Override
	public void onConfirm() {
		// 推迟150毫秒
		PublishHomepageDialogTransManager.getAnchorView(transManager).postDelayed(task, 150L);
	}
}
