/*
 * Builds a one-key publish fragment for the stored position and pushes it onto the manager's
 * screen stack when run. The fragment uses the manager's activity both for its support fragment
 * manager and as its publish transaction listener, and gets alpha fade animations for showing and
 * hiding. It is fully configured before the push.
 */
package unnamed;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.OnekeyPublishFragment;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsManager;

public class OnekeyPublishFragmentRunnable implements Runnable {
	final PublishFragmentsManager fragmentsManager;
	private final int position;
	
	public OnekeyPublishFragmentRunnable(PublishFragmentsManager fragmentsManager, int position) {
		this.fragmentsManager = fragmentsManager;
		this.position = position;
	}

	@Override
	public void run() {
		// The activity is looked up at run time and used without a check, so it must be non-null
		// by then.
		OnekeyPublishFragment fragment = new OnekeyPublishFragment(
				PublishFragmentsManager.getActivity(fragmentsManager).getSupportFragmentManager(), position);
		fragment.setPublishTransactionListener(PublishFragmentsManager.getActivity(fragmentsManager));
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		// 将一键发布加入到屏幕 Stack 中去
		PublishFragmentsManager.getScreenStack(fragmentsManager).push(fragment);
	}
}
