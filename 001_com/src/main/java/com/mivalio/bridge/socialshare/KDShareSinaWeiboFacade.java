/*
 * Starts Sina Weibo shares through SinaWeiboShareActivity. There are two variants: text with a
 * bitmap, or text only. Each fills its own model and passes it, with a type string and the
 * callback, to the inherited startShare.
 */
package com.mivalio.bridge.socialshare;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivalio.bridge.socialshare.api.KDShareAbstFacade;
import com.mivalio.bridge.socialshare.api.KDSocialShareCallback;
import com.mivalio.bridge.socialshare.model.KDShareSinaWeiboMultiModel;
import com.mivalio.bridge.socialshare.model.KDShareSinaWeiboTextModel;
import com.mivalio.bridge.socialshare.ui.SinaWeiboShareActivity;

public class KDShareSinaWeiboFacade extends KDShareAbstFacade {
	
	public KDShareSinaWeiboFacade() {
		super(SinaWeiboShareActivity.class);
	}
	
	public void shareWeiboMulti(Context context, String text, Bitmap bmp, boolean recycleBitmap, KDSocialShareCallback callback) {
		KDShareSinaWeiboMultiModel model = new KDShareSinaWeiboMultiModel();
		model.text = text;
		// Only the caller's values are set. Both default fields are left null.
		model.defaultText = null;
		model.bitmap = bmp;
		model.defaultBitmap = null;
		// The caller decides through this flag whether the bitmaps may be recycled. The facade
		// itself only passes the flag along.
		model.recycleBitmaps = recycleBitmap;
		startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI", model, callback);
	}
	
	public void shareWeiboText(Context context, String text, KDSocialShareCallback callback) {
		KDShareSinaWeiboTextModel model = new KDShareSinaWeiboTextModel();
		model.text = text;
		model.defaultText = null;
		// The type string, not the model class alone, is what separates this text share from the
		// multi share above.
		startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_TEXT", model, callback);
	}
}
