/*
 * Starts a share by launching the activity class given to the constructor, with the share type as
 * the intent action. Before that, a gate blocks the four WeChat share types when the package
 * com.tencent.mm is not installed. The model is passed through KDShareModelCache, not the intent.
 * Outcomes reach the caller through the callback held by the KDSharePlatform singleton.
 */
package com.mivalio.bridge.socialshare.api;

import android.content.Context;
import android.content.Intent;

import com.mivalio.bridge.socialshare.model.KDShareAbstModel;
import com.mivalio.bridge.socialshare.model.KDShareModelCache;
import com.mivalio.bridge.socialshare.utils.KDShareUtils;

public class KDShareAbstFacade {

    private Class<?> activityClass;

    public KDShareAbstFacade(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * The callback is set before the check so that a refusal reaches this listener: with WeChat
     * absent, it receives onShareError(3), is then cleared, and no activity starts.
     */
    protected void startShare(Context context, String actionType, KDShareAbstModel shareModel,
            KDSocialShareCallback listener) {
        KDSharePlatform.getInstance().setCallback(listener);
        if (isShareAllowed(context, actionType)) {
            Intent shareIntent = new Intent(context, activityClass);
            shareIntent.setAction(actionType);
            // Cached before startActivity so the launched activity can read the model.
            KDShareModelCache.getInstance().setKDShareModel(shareModel);
            context.startActivity(shareIntent);
            KDSharePlatform.getInstance().notifyModel(shareModel);
        }
    }

    /**
     * 判断是否允许分享，目前只判断微信有没有安装
     */
    public static boolean isShareAllowed(Context context, String actionType) {
        boolean ret = true;
        if ("com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT".equals(actionType)
                || "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK".equals(actionType)
                || "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT".equals(actionType)
                || "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK".equals(actionType)) {
            if (!KDShareUtils.isPackageInstalled(context, "com.tencent.mm")) {
                KDSharePlatform.getInstance().notifyError(3);
                ret = false;
            }
        }

        return ret;
    }
}
