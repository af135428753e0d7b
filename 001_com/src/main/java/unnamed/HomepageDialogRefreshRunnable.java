package unnamed;

import com.selnoren.taxi.passenger.manager.publishorder.PublishHomepageDialogTransManager;

public class HomepageDialogRefreshRunnable implements Runnable {
	final PublishHomepageDialogTransManager transManager;
	
	public HomepageDialogRefreshRunnable(PublishHomepageDialogTransManager transManager) {
		this.transManager = transManager;
	}

	@Override
	public void run() {
		// With no transaction listener set, the refresh is skipped. Otherwise its fragments manager
		// refreshes the homepage.
		if (PublishHomepageDialogTransManager.getTransactionListener(transManager) != null) {
			PublishHomepageDialogTransManager.getTransactionListener(transManager).getPublishFragmentsManager().refreshHomepage();
		}
	}
}
