/*
 * Starts an SMS share. It puts the text into a model and passes it, with an SMS type string and
 * the callback, to the inherited startShare, aimed at SMSShareActivity.
 */
package com.mivalio.bridge.socialshare;

import android.content.Context;

import com.mivalio.bridge.socialshare.api.KDShareAbstFacade;
import com.mivalio.bridge.socialshare.api.KDSocialShareCallback;
import com.mivalio.bridge.socialshare.model.KDShareSMSModel;
import com.mivalio.bridge.socialshare.ui.SMSShareActivity;

public class KDShareSMSFacade extends KDShareAbstFacade {
	
	public KDShareSMSFacade() {
		// The activity class given to the base class is the screen that every share from this
		// facade goes to.
		super(SMSShareActivity.class);
	}
	
	public void shareSms(Context context, String smsContent, KDSocialShareCallback callback) {
		KDShareSMSModel model = new KDShareSMSModel();
		model.content = smsContent;
		startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_SMS", model, callback);
	}
}
