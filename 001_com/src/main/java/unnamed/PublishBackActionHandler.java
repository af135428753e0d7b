/*
 * Handles a back action from a publish fragment by dropping the top map fragment and handing the
 * returned data to the one below it. When the map stack still has a fragment, the title bar stack
 * is unwound one level as well, but never below a single entry.
 */
package unnamed;

import android.os.Bundle;

import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BasePublishFragment;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsBackActionCallback;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsManager;

public class PublishBackActionHandler implements PublishFragmentsBackActionCallback {
	final PublishFragmentsManager fragmentsManager;
	
	public PublishBackActionHandler(PublishFragmentsManager fragmentsManager) {
		this.fragmentsManager = fragmentsManager;
	}
	
	@Override
	public void onBackAction(BasePublishFragment fragment, Bundle data) {
		PublishFragmentsManager.getMapStack(fragmentsManager).pop(false, null);
		
		BaseMapFragment mapFragment = PublishFragmentsManager.getMapStack(fragmentsManager).peek();
		// If the map stack is empty after the pop, the data is dropped and the title bar stack is
		// left unchanged.
		if (mapFragment != null) {
			// 将返回的数据通知给 MapFragment
			mapFragment.showFromNextFragment(data);
			
			// 标题栏多于一层时弹出顶层, 并通知新的顶层
			if (PublishFragmentsManager.getTitlebarStack(fragmentsManager).size() > 1) {
				// The popped title bar gets the data on its way out, while the newly exposed one
				// is shown with a null bundle.
				PublishFragmentsManager.getTitlebarStack(fragmentsManager).pop(true, null).hideGotoPreFragment(null, data);
				PublishFragmentsManager.getTitlebarStack(fragmentsManager).peek().showFromNextFragment((Bundle)null);
			}
		}
	}
}
