/*
 * Base for the channel facades. startShare checks that the channel can be used, puts the model and
 * callback into process-wide singletons, and starts the screen bound to T with the share type as
 * the Intent action. It then sends a start report through HttpRequest.reportPoiSearch unless the
 * model kind is 4. isShareAvailable blocks only the WeChat types, and only when their package is
 * missing, showing a toast in that case.
 */
package com.normelor.platform.share.facade;

import android.content.Context;
import android.content.Intent;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.domain.KDShareType;
import com.normelor.platform.share.model.KDShareAbstModel;
import com.normelor.platform.share.model.KDShareModelCache;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;

/**
 * The screen that is launched is the class bound to T, read through
 * Utils.getSuperclassTypeArgument(this, 0). A subclass must therefore bind T to a concrete class.
 */
public abstract class KDShareAbstFacade<T> {
	
    protected void startShare(Context context, String type, KDShareAbstModel model, KDShareCallback callback) {
        if (isShareAvailable(type)) {
            Intent intent = new Intent(context, Utils.getSuperclassTypeArgument(this, 0));
            intent.setAction(type);
            // Only the action string travels in the Intent. The model and callback go through the
            // KDShareModelCache and KDShareClient singletons, replacing any earlier ones.
            KDShareModelCache.getInstance().setModel(model);
            
            KDShareClient.getInstance().setCallback(callback);
            context.startActivity(intent);
            // Kind 4 sends no report. Any other kind reports step 1 with the model's scene, and
            // KDShareClient later reports step 2 for a successful result.
            switch (model.kind) {
            case 4:
				break;
			default:
				HttpRequest.getInstance().reportPoiSearch(App.getInstance().getUserInfo().getPid(), model.kind, 1, model.scene, null);
			}
        }
    }

    /**
     * Returns false only for the four WeChat types when the package is not installed. Weibo, SMS
     * and any unrecognized type all fall through to true.
     */
    private boolean isShareAvailable(String type) {
        boolean res = false;
        if (KDShareType.SHARE_TYPE_WEIBO_MULTI.equals(type) || KDShareType.SHARE_TYPE_WEIBO_TEXT.equals(type)) {
            res = true;
        } else if (KDShareType.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT.equals(type)
                || KDShareType.SHARE_TYPE_WECHAT_TIMELINE_LINK.equals(type)
                || KDShareType.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT.equals(type)
                || KDShareType.SHARE_TYPE_WECHAT_FRIEND_LINK.equals(type)) {
            res = Utils.isPackageInstalled("com.tencent.mm");
            if(!res){
            	ToastUtils.showToast(App.getInstance(), R.string.share_wechat_unrunning_notice);
            	return false;
            }
        }
        return true;
    }
    
}
