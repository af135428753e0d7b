/*
 * Sends each web view event to two targets: first the wrapped listener, then the manager's
 * activity.
 */
package unnamed;

import android.os.Bundle;

import com.selnoren.taxi.passenger.fragment.transactionlistener.WebViewTransactionListener;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsManager;

public class WebViewTransactionDelegate implements WebViewTransactionListener {
	final PublishFragmentsManager fragmentsManager;
	private final WebViewTransactionListener listener;
	
	public WebViewTransactionDelegate(PublishFragmentsManager fragmentsManager, WebViewTransactionListener listener) {
		this.fragmentsManager = fragmentsManager;
		this.listener = listener;
	}

	@Override
	public void onWebViewShowHelpWebView(String title, String url) {
		// Either target may be absent; a null listener or a null activity is skipped, and the
		// other target still gets the event.
		if (listener != null) {
			listener.onWebViewShowHelpWebView(title, url);
		}
		if (PublishFragmentsManager.getActivity(fragmentsManager) != null) {
			PublishFragmentsManager.getActivity(fragmentsManager).onWebViewShowHelpWebView(title, url);
		}
	}

	/**
	 * Finish data is passed unchanged to both targets, in the same order as help events.
	 */
	@Override
	public void onWebViewFinish(Bundle data) {
		if (listener != null) {
			listener.onWebViewFinish(data);
		}
		if (PublishFragmentsManager.getActivity(fragmentsManager) != null) {
			PublishFragmentsManager.getActivity(fragmentsManager).onWebViewFinish(data);
		}
	}
}
