/*
 * Process-wide holder for the facade instances and the single pending share callback. A facade's
 * startShare stores the callback here. When a result arrives through reportResult or
 * forwardResult, dispatchResult hands it to that callback. On success it then reports step 2
 * through HttpRequest with a ShareStepHandler; on failure it sends a failure notice and drops the
 * callback.
 */
package com.normelor.platform.share.facade;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.domain.KDShareStatus;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.http.HttpRequest;

import unnamed.ShareStepHandler;

public class KDShareClient {
	
	private static KDShareClient instance;
	private KDShareWechatTimelineFacade timelineFacade;
	private KDShareWechatFriendFacade friendFacade;
	private KDShareSinaWeiboMultiFacade sinaMultiFacade;
	private KDShareSinaWeiboTextFacade sinaTextFacade;
	private KDShareMessageFacade messageFacade;
	private KDShareCallback callback;

	private KDShareClient() {
	}

	/**
	 * Created lazily on the first call; every later call returns that same instance.
	 */
	public static KDShareClient getInstance() {
		if (instance == null) {
			instance = new KDShareClient();
		}
		return instance;
	}

	/**
	 * Each facade getter builds its facade once and returns the same object afterward.
	 */
	public KDShareWechatTimelineFacade getTimelineFacade() {
		if (timelineFacade == null) {
			timelineFacade = new KDShareWechatTimelineFacade();
		}
		return timelineFacade;
	}

	public KDShareWechatFriendFacade getFriendFacade() {
		if (friendFacade == null) {
			friendFacade = new KDShareWechatFriendFacade();
		}
		return friendFacade;
	}

	public KDShareSinaWeiboMultiFacade getSinaMultiFacade() {
		if (sinaMultiFacade == null) {
			sinaMultiFacade = new KDShareSinaWeiboMultiFacade();
		}
		return sinaMultiFacade;
	}

	public KDShareSinaWeiboTextFacade getSinaTextFacade() {
		if (sinaTextFacade == null) {
			sinaTextFacade = new KDShareSinaWeiboTextFacade();
		}

		return sinaTextFacade;
	}

	public KDShareMessageFacade getMessageFacade() {
		if (messageFacade == null) {
			messageFacade = new KDShareMessageFacade();
		}

		return messageFacade;
	}
	
	/** Static access to the callback for handlers outside this class. */
	public static KDShareCallback peekCallback(KDShareClient client) {
		return client.callback;
	}
	
	/**
	 * Has the same effect as setCallback. A later call replaces the earlier callback, so only one
	 * share callback is pending at a time.
	 */
	public static void assignCallback(KDShareClient client, KDShareCallback callback) {
		client.callback = callback;
	}
	
	public void setCallback(KDShareCallback callback) {
		this.callback = callback;
	}
	
	public void clearCallback() {
		this.callback = null;
	}
	
	public KDShareCallback getCallback() {
		return callback;
	}
	
	/**
	 * Passes the fixed type 2 on to ShareStepHandler; forwardResult lets the caller choose the
	 * type instead.
	 */
	public void reportResult(KDShareResult result) {
		dispatchResult(result, 2);
	}
	
	public static void forwardResult(KDShareClient client, KDShareResult result, int type) {
		client.dispatchResult(result, type);
	}
	
	private void dispatchResult(KDShareResult result, int type) {
		if (callback != null) {
			callback.onShareCallback(result);
		}
		// Channel 4 is not reported. Any other successful channel reports step 2 with the result's
		// position, matching the step 1 report sent in KDShareAbstFacade.startShare. The callback
		// stays set after a success.
		if (result != null && result.status == KDShareStatus.SUCCESS) {
			switch (result.channel) {
			case 4:
				break;
			default:
				HttpRequest.getInstance().reportPoiSearch(App.getInstance().getUserInfo().getPid(), result.channel, 2, result.position,
						new ShareStepHandler(this, result, type));
			}
		} else {
			// A null result or any non-SUCCESS status lands here. The callback gets
			// onShakeShareCallBack with false and the failure string, then it is cleared so a
			// later result finds no callback.
			if (callback != null) {
				callback.onShakeShareCallBack(result, false,
						App.getInstance().getString(R.string.share_failed2));
				callback = null;
			}
		}
	}
	
	
}
