/*
 * Runs a WeChat share and reports how it ended. onCreate builds the share API and passes it the
 * launching intent with this activity as event handler. handleShareIntent then picks the share
 * kind from the intent action and takes the matching model from the KDShareModelCache singleton.
 * It either sends that model or reports ERR or VERSION_OLD through KDSharePlatform, and then
 * finishes. onResp maps WeChat's result code to SUCCESS, CANCEL or ERR on the channel of the
 * cached model.
 */
package com.selnoren.taxi.passenger.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.socialshare.api.KDSharePlatform;
import com.mivalio.bridge.socialshare.api.KDShareTencentWechatAPI;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.domain.KDShareStatus;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;
import com.mivalio.bridge.socialshare.model.KDShareModelCache;
import com.mivalio.bridge.socialshare.model.KDShareWechatImageTextModel;
import com.mivalio.bridge.socialshare.model.KDShareWechatLinkModel;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate; every later method relies on it being non-null.
     */
    private KDShareTencentWechatAPI shareApi;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.shareApi = new KDShareTencentWechatAPI(this);
        // Registers this activity as the handler for onReq and onResp before any share is started.
        this.shareApi.handleIntent(getIntent(), this);
        handleShareIntent();
    }

    private void handleShareIntent() {
        // Only the two link branches use this, to check WeChat support before sending.
        IWXAPI api = this.shareApi.getWXAPI();
        String action = getIntent().getAction();
        // Actions are matched ignoring case; an action matching none of the four branches skips
        // them all and reaches the finish at the end.
        if ("com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK".equalsIgnoreCase(action)) {
            KDShareWechatLinkModel kdShareWechatLinkModel = KDShareModelCache.getInstance().getKdShareWechatLinkModel();
            // A link share needs a cached model with icon or defaultIcon. Otherwise ERR is
            // reported on the model's channel, or on channel 1 when no model is cached, and the
            // activity closes.
            if (kdShareWechatLinkModel == null || (kdShareWechatLinkModel.icon == null && kdShareWechatLinkModel.defaultIcon == null)) {
                if (kdShareWechatLinkModel != null) {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, kdShareWechatLinkModel.shareChannel));
                } else {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, 1));
                }
                finish();
                return;
            } else if (!api.isWXAppSupportAPI()) {
                KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.VERSION_OLD, kdShareWechatLinkModel.shareChannel));
                finish();
                return;
            } else {
                this.shareApi.shareWebpageToTimeline(kdShareWechatLinkModel.url, kdShareWechatLinkModel.title, kdShareWechatLinkModel.defaultTitle, kdShareWechatLinkModel.description, kdShareWechatLinkModel.icon, kdShareWechatLinkModel.defaultIcon);
                // Bitmaps are released only after the share call, and only when the model asks for
                // it.
                if (kdShareWechatLinkModel.recycleBitmaps) {
                    kdShareWechatLinkModel.recycle();
                }
            }
        } else if ("com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK".equalsIgnoreCase(action)) {
            KDShareWechatLinkModel kdShareWechatLinkModel = KDShareModelCache.getInstance().getKdShareWechatLinkModel();
            // Same checks as the timeline link branch, but with no cached model the ERR result
            // uses channel 0.
            if (kdShareWechatLinkModel == null || (kdShareWechatLinkModel.icon == null && kdShareWechatLinkModel.defaultIcon == null)) {
                if (kdShareWechatLinkModel != null) {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, kdShareWechatLinkModel.shareChannel));
                } else {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, 0));
                }
                finish();
                return;
            } else if (!api.isWXAppSupportAPI()) {
                KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.VERSION_OLD, kdShareWechatLinkModel.shareChannel));
                finish();
                return;
            } else {
                this.shareApi.shareWebpageToFriend(kdShareWechatLinkModel.url, kdShareWechatLinkModel.title, kdShareWechatLinkModel.defaultTitle, kdShareWechatLinkModel.description, kdShareWechatLinkModel.icon, kdShareWechatLinkModel.defaultIcon);
                if (kdShareWechatLinkModel.recycleBitmaps) {
                    kdShareWechatLinkModel.recycle();
                }
            }
        } else if ("com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT".equalsIgnoreCase(action)) {
            KDShareWechatImageTextModel kdShareWechatImageTextModel = KDShareModelCache.getInstance().getKdShareWechatImageTextModel();
            // Image-text shares need bitmap or defaultBitmap; unlike the link branches, no WeChat
            // support check runs before sending.
            if (kdShareWechatImageTextModel == null || (kdShareWechatImageTextModel.bitmap == null && kdShareWechatImageTextModel.defaultBitmap == null)) {
                if (kdShareWechatImageTextModel != null) {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, kdShareWechatImageTextModel.shareChannel));
                } else {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, 1));
                }
                finish();
                return;
            } else {
                this.shareApi.shareImageToTimeline(kdShareWechatImageTextModel.bitmap, kdShareWechatImageTextModel.defaultBitmap);
                if (kdShareWechatImageTextModel.recycleBitmaps) {
                    kdShareWechatImageTextModel.recycle();
                }
            }
        } else if ("com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT".equalsIgnoreCase(action)) {
            KDShareWechatImageTextModel kdShareWechatImageTextModel = KDShareModelCache.getInstance().getKdShareWechatImageTextModel();
            // With no cached model, the friend image-text branch reports ERR on channel 0.
            if (kdShareWechatImageTextModel == null || (kdShareWechatImageTextModel.bitmap == null && kdShareWechatImageTextModel.defaultBitmap == null)) {
                if (kdShareWechatImageTextModel != null) {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, kdShareWechatImageTextModel.shareChannel));
                } else {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, 0));
                }
                finish();
                return;
            } else {
                this.shareApi.shareImageToFriend(kdShareWechatImageTextModel.bitmap, kdShareWechatImageTextModel.defaultBitmap);
                if (kdShareWechatImageTextModel.recycleBitmaps) {
                    kdShareWechatImageTextModel.recycle();
                }
            }
        }
        // Reached after each send call and after an unmatched action, so the activity closes right
        // after starting a share.
        finish();
    }

    @Override // com.tencent.mm.sdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are only logged.
        PLog.logDebug("WXEntryActivity", baseReq.toString());
    }

    @Override // com.tencent.mm.sdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        PLog.logDebug("WXEntryActivity", "onResp error code:" + baseResp.errCode);
        // The image-text model takes precedence. When both models are cached, the result goes to
        // the image-text channel, and the link model is used only when no image-text model exists.
        KDShareAbstModel kdShareWechatImageTextModel = KDShareModelCache.getInstance().getKdShareWechatImageTextModel();
        KDShareAbstModel kdShareWechatLinkModel = kdShareWechatImageTextModel == null ? KDShareModelCache.getInstance().getKdShareWechatLinkModel() : kdShareWechatImageTextModel;
        if (kdShareWechatLinkModel != null) {
            // errCode 0 gives SUCCESS, -2 gives CANCEL and -4 gives ERR. Any other code, for
            // example -1, returns without notifying or finishing. With no cached model, nothing is
            // reported for any code.
            switch (baseResp.errCode) {
                case -4:
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, kdShareWechatLinkModel.shareChannel));
                    finish();
                    return;
                case -2:
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.CANCEL, kdShareWechatLinkModel.shareChannel));
                    finish();
                    return;
                case 0:
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.SUCCESS, kdShareWechatLinkModel.shareChannel));
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Reports ERR for the same model onResp would pick, preferring image-text over link, and then
     * finishes. With no cached model it does nothing, not even finish.
     */
    public void reportShareError() {
        KDShareAbstModel kdShareWechatImageTextModel = KDShareModelCache.getInstance().getKdShareWechatImageTextModel();
        if (kdShareWechatImageTextModel == null) {
            kdShareWechatImageTextModel = KDShareModelCache.getInstance().getKdShareWechatLinkModel();
        }
        if (kdShareWechatImageTextModel != null) {
            KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, kdShareWechatImageTextModel.shareChannel));
            finish();
        }
    }
}
