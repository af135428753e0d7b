/*
 * Carries out a Sina Weibo share chosen by the intent action, using a model prepared earlier in
 * KDShareModelCache: an image share from the multi model or a text share from the text model. If
 * the user is not authorized, authorization is started first and the share is repeated from
 * onAuthSuccess. The outcome arrives either through the Weibo SDK's onResponse or through the
 * open-API callbacks. Each path reports SUCCESS, ERR or CANCEL to KDSharePlatform and then
 * finishes the activity.
 */
package com.mivalio.bridge.socialshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.socialshare.api.KDSharePlatform;
import com.mivalio.bridge.socialshare.api.KDShareSinaWeiboAPI;
import com.mivalio.bridge.socialshare.auth.KDSinaWeiboAuthCallback;
import com.mivalio.bridge.socialshare.auth.KDSinaWeiboAuthPerformer;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.domain.KDShareStatus;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;
import com.mivalio.bridge.socialshare.model.KDShareModelCache;
import com.mivalio.bridge.socialshare.model.KDShareSinaWeiboMultiModel;
import com.mivalio.bridge.socialshare.model.KDShareSinaWeiboTextModel;
import com.mivalio.bridge.socialshare.weiboopenapi.KDSinaWeiboOpenAPICallback;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;

public class SinaWeiboShareActivity extends Activity implements KDSinaWeiboAuthCallback, KDSinaWeiboOpenAPICallback, IWeiboHandler.Response {
    private KDShareSinaWeiboAPI shareApi;
    private KDSinaWeiboAuthPerformer authPerformer;
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = new KDShareSinaWeiboAPI(this);
        // The response listener is registered with the launching intent here and again in
        // onNewIntent, so a result delivered by a later intent still reaches onResponse.
        shareApi.registerResponseListener(getIntent(), this, this);
        authPerformer = new KDSinaWeiboAuthPerformer(this);
        handleShareIntent();
    }

    private void handleShareIntent() {
        String action = getIntent().getAction();
        if ("com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI".equals(action)) {
            KDShareSinaWeiboMultiModel kdShareSinaWeiboMultiModel = KDShareModelCache.getInstance().getKdShareSinaWeiboMultiModel();
            // A missing model ends the activity without reporting any result.
            if (kdShareSinaWeiboMultiModel == null) {
                finish();
            } else {
                // An image share needs at least one of the two bitmaps; with neither, ERR is
                // reported at once.
                if (kdShareSinaWeiboMultiModel.bitmap == null && kdShareSinaWeiboMultiModel.defaultBitmap == null) {
                    KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, kdShareSinaWeiboMultiModel.shareChannel));
                    finish();
                } else {
                    // When not authorized, nothing is shared now; authorization has been started,
                    // and onAuthSuccess calls this method again.
                    if (ensureAuthorized()) {    // 检测授权有效性
                        shareApi.shareWithImage(kdShareSinaWeiboMultiModel.text,
                                kdShareSinaWeiboMultiModel.defaultText,
                                kdShareSinaWeiboMultiModel.bitmap,
                                kdShareSinaWeiboMultiModel.defaultBitmap,
                                kdShareSinaWeiboMultiModel.recycleBitmaps);
                        // recycle() is called only after shareWithImage has been given the
                        // bitmaps, and only when the model's recycleBitmaps flag is set.
                        if (kdShareSinaWeiboMultiModel.recycleBitmaps) {
                            kdShareSinaWeiboMultiModel.recycle();
                        }
                    }

                }
            }
        } else if ("com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_TEXT".equals(action)) {
            KDShareSinaWeiboTextModel kdShareSinaWeiboTextModel = KDShareModelCache.getInstance().getKdShareSinaWeiboTextModel();
            if (kdShareSinaWeiboTextModel == null) {
                finish();
            } else if (ensureAuthorized()) {   // 检测授权有效性
                shareApi.shareText(kdShareSinaWeiboTextModel.text, kdShareSinaWeiboTextModel.defaultText);
            }

        }
    }

    // 检测授权有效性
    private boolean ensureAuthorized() {
        // Returns true only if already authorized. Otherwise it starts authorization with this
        // activity as callback and returns false, so the caller must wait for onAuthSuccess,
        // onAuthCancel or onAuthError.
        boolean result = authPerformer.isAuthorized();
        if (!result) {
            authPerformer.authorize(this);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareApi.registerResponseListener(intent, this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the auth performer can finish an authorization flow that returns through an
        // activity result; nothing else handles results here.
        authPerformer.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only the OK, cancel and fail codes end the activity; any other code leaves it open.
        switch (baseResponse.errCode) {
            case BaseResponse.ERR_OK: // 成功
                finishWithSuccess();
                break;
            case BaseResponse.ERR_CANCEL: // 取消
                finishWithCancel();
                break;
            case BaseResponse.ERR_FAIL: // 失败
                finishWithError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestStart() {
        // Shown while the open-API request runs; onSuccess and onFailure dismiss it before
        // finishing.
        showProgress(getString(R.string.share_sina_weibo_notice));
    }

    @Override
    public void onSuccess() {
        dismissProgress();
        finishWithSuccess();
    }

    @Override
    public void onFailure() {
        dismissProgress();
        finishWithError();
    }

    private void finishWithSuccess() {
        // The image model is looked up first, and the text model is used only when it is null.
        // With neither model cached, nothing is reported and the activity just finishes.
        KDShareAbstModel kdShareSinaWeiboMultiModel = KDShareModelCache.getInstance().getKdShareSinaWeiboMultiModel();
        KDShareAbstModel shareAbstModel = kdShareSinaWeiboMultiModel == null ?
                KDShareModelCache.getInstance().getKdShareSinaWeiboTextModel() : kdShareSinaWeiboMultiModel;
        if (shareAbstModel != null) {
            KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.SUCCESS, shareAbstModel.shareChannel));
        }
        finish();
    }

    private void finishWithError() {
        // Same model lookup as finishWithSuccess, reporting ERR instead.
        KDShareAbstModel kdShareSinaWeiboMultiModel = KDShareModelCache.getInstance().getKdShareSinaWeiboMultiModel();
        KDShareAbstModel shareAbstModel = kdShareSinaWeiboMultiModel == null ?
                KDShareModelCache.getInstance().getKdShareSinaWeiboTextModel() : kdShareSinaWeiboMultiModel;
        if (shareAbstModel != null) {
            KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.ERR, shareAbstModel.shareChannel));
        }
        finish();
    }

    private void finishWithCancel() {
        // Same model lookup again, reporting CANCEL.
        KDShareAbstModel kdShareSinaWeiboMultiModel = KDShareModelCache.getInstance().getKdShareSinaWeiboMultiModel();
        KDShareAbstModel shareAbstModel = kdShareSinaWeiboMultiModel == null ?
                KDShareModelCache.getInstance().getKdShareSinaWeiboTextModel() : kdShareSinaWeiboMultiModel;
        if (shareAbstModel != null) {
            KDSharePlatform.getInstance().notifyResult(new KDShareResult(KDShareStatus.CANCEL, shareAbstModel.shareChannel));
        }
        finish();
    }

    @Override
    public void onAuthSuccess() {
        // Re-runs the share from the same intent now that authorization has succeeded;
        // ensureAuthorized is checked again there.
        handleShareIntent();
    }

    @Override
    public void onAuthCancel() {
        KDSharePlatform.getInstance().onAuthCancel();
        finish();
    }

    @Override
    public void onAuthError() {
        KDSharePlatform.getInstance().onAuthError();
        finish();
    }

    /**
     * An earlier dialog is closed first. The new one cannot be cancelled by back or by an outside
     * touch, so it stays until dismissProgress.
     */
    public void showProgress(String message) {
        dismissProgress();
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing while the activity is finishing. Otherwise the dialog is closed and the
        // field cleared, so a second call does nothing.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
