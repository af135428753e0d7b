/*
 * Starts an SMS share. It wraps the text in a KDShareSMSModel built from the scene and passes it
 * to startShare, which launches the ContactListFragment class bound as T.
 */
package com.normelor.platform.share.facade;

import android.content.Context;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.domain.KDShareType;
import com.normelor.platform.share.model.KDShareSMSModel;
import com.selnoren.taxi.passenger.fragment.setting.ContactListFragment;

public class KDShareMessageFacade extends KDShareAbstFacade<ContactListFragment> {

	/**
	 * Shares with no callback, so KDShareClient's stored callback is set to null.
	 */
	public void share(Context context, String text, int shareScene) {
		share(context, text, shareScene, null);
	}
	
	public void share(Context context, String text, int shareScene, KDShareCallback callback) {
		KDShareSMSModel model = new KDShareSMSModel(shareScene);
		model.content = text;
		startShare(context, KDShareType.SHARE_TYPE_SMS, model, callback);
	}

}
