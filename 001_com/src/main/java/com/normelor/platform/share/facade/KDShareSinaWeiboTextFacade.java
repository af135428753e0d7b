/*
 * Sends a caller-supplied plain text to Weibo. shareText wraps the text and sourceType in a
 * KDShareSinaWeiboTextModel and leaves defaultText null, so there is no fallback text. It then
 * hands the model, the WEIBO_TEXT action string and the callback to the inherited startShare.
 */
package com.normelor.platform.share.facade;

import android.content.Context;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.model.KDShareSinaWeiboTextModel;
import com.selnoren.taxi.passenger.activity.SinaWeiboShareActivity;

public class KDShareSinaWeiboTextFacade extends KDShareAbstFacade<SinaWeiboShareActivity> {


    /**
     * 自定义分享
     *
     * @param text text shared
     * @param sourceType share source
     * @param callback share callback
     */
    public void shareText(Context context, String text, int sourceType, KDShareCallback callback){
        KDShareSinaWeiboTextModel model = new KDShareSinaWeiboTextModel(sourceType);
        model.text = text;
        model.defaultText = null;

        startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_TEXT", model, callback);
    }

}
