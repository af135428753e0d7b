/*
 * Forwards a click on the special car introduction to the manager's guide dialog listener; when no
 * listener is set, the click is ignored.
 */
package unnamed;

import android.view.View;

import com.selnoren.taxi.passenger.manager.publishorder.PublishHomepageDialogTransManager;

public class SpecialCarIntroduceClickListener implements View.OnClickListener {
	final PublishHomepageDialogTransManager transManager;
	
	public SpecialCarIntroduceClickListener(PublishHomepageDialogTransManager transManager) {
		this.transManager = transManager;
	}

	@Override
	public void onClick(View v) {
		if (PublishHomepageDialogTransManager.getGuideDialogListener(transManager) != null) {
			PublishHomepageDialogTransManager.getGuideDialogListener(transManager).onSpecialCarIntroduceClick();
		}
	}
}
