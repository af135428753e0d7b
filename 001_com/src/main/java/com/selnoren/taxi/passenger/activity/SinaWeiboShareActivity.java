/*
 * Runs one Sina Weibo share. The launching intent's action picks a cached image-and-text model or
 * a text-only model from KDShareModelCache. The share is sent through KDShareSinaWeiboAPI once
 * KDSinaWeiboAuthPerformer allows it. When authorization has to be started first, onAuthSuccess
 * runs handleShareIntent again so the share is retried. Results arrive either through the open-API
 * callbacks (onShareStart, onSuccess, onFailure) or as a Weibo client response passed by
 * handleResponse to onResponse. Success, failure and authorization outcomes each report a
 * KDShareResult to KDShareClient and finish the activity 500 ms later on the helper's handler.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Intent;
import android.os.Bundle;

import com.normelor.platform.PLog;
import com.normelor.platform.share.api.KDShareSinaWeiboAPI;
import com.normelor.platform.share.api.weiboopenapi.KDSinaWeiboOpenAPICallback;
import com.normelor.platform.share.auth.KDSinaWeiboAuthCallback;
import com.normelor.platform.share.auth.KDSinaWeiboAuthPerformer;
import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.domain.KDShareStatus;
import com.normelor.platform.share.facade.KDShareClient;
import com.normelor.platform.share.model.KDShareAbstModel;
import com.normelor.platform.share.model.KDShareModelCache;
import com.normelor.platform.share.model.KDShareSinaWeiboMultiModel;
import com.normelor.platform.share.model.KDShareSinaWeiboTextModel;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseActivity;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.common.ProgressDialogUtil;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;

/**
 * 微博分享页面
 */
public class SinaWeiboShareActivity extends BaseActivity implements KDSinaWeiboOpenAPICallback,KDSinaWeiboAuthCallback, IWeiboHandler.Response{


    /**
     * Created in onCreate before handleShareIntent runs; it both sends the shares and reads
     * responses from the Weibo client.
     */
    private KDShareSinaWeiboAPI shareApi;
    private KDSinaWeiboAuthPerformer authPerformer;
    /**
     * Shown by onShareStart and dismissed by onSuccess and onFailure; results that arrive through
     * onResponse never touch it.
     */
    private ProgressDialogUtil progressDialog;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialogUtil(this);

        shareApi = new KDShareSinaWeiboAPI(this);
        // A response that arrives while this activity already exists comes through onNewIntent
        // instead, which repeats this call.
        shareApi.handleResponse(getIntent(), this,this);//微博分享成功后，微博客户端返回分享的结果回调

        // Must exist before handleShareIntent runs, because ensureAuthorized reads it on the first
        // share attempt.
        authPerformer = new KDSinaWeiboAuthPerformer(this);

        handleShareIntent();
    }

    /**
     * Also runs again from onAuthSuccess, so each branch re-reads its model from the cache instead
     * of keeping it in a field. An action that matches neither constant does nothing and leaves
     * the activity open.
     */
    private void handleShareIntent() {
        String type = getIntent().getAction();
        if ("com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI".equals(type)) {
            KDShareSinaWeiboMultiModel model = KDShareModelCache.getInstance().getSinaMultiModel();
            PLog.info("com_selnoren_taxi","微博分享 model=" + model);
            // The image share needs a model with at least one of bitmap or defaultBitmap. A null
            // model, or one with both bitmaps null, is reported as ERR and the activity finishes
            // at once, without the 500 ms delay.
            if(model != null && (model.bitmap != null || model.defaultBitmap != null)){
                if(ensureAuthorized()){
                    shareApi.shareImageText(model.text, model.defaultText, model.bitmap, model.defaultBitmap,model.bitmapWithWaterIcon,model.recycleBitmaps);
                    // Recycling happens only after shareImageText has received the bitmaps. While
                    // authorization is still pending nothing is recycled, so the retry from
                    // onAuthSuccess still has them.
                    if(model.recycleBitmaps){
                        model.recycle();
                    }
                }
            }else{
                ToastUtils.showToastText(this,getString(R.string.share_error_params));
                KDShareResult shareResult = new KDShareResult();
                shareResult.status = KDShareStatus.ERR;
                KDShareClient.getInstance().reportResult(shareResult);
                finish();
            }
        } else if ("com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_TEXT".equals(type)) {
            KDShareSinaWeiboTextModel model = KDShareModelCache.getInstance().getSinaTextModel();
            PLog.info("com_selnoren_taxi","微博分享 model=" + model);
            // A missing text model closes the activity without reporting any result to
            // KDShareClient.
            if (model == null) {
                finish();
            } else if(ensureAuthorized()){
                shareApi.shareText(model.text, model.defaultText);
            }
        }
    }

    /**
     * Sharing goes ahead only when isAuthNeeded() returns true. When it returns false,
     * authorize(this) is started and false is returned, so the caller skips the share and waits
     * for onAuthSuccess, onAuthCancel or onAuthError.
     */
    private boolean ensureAuthorized() {
        boolean isLoggedIn = authPerformer.isAuthNeeded();
        if (!isLoggedIn) {
            authPerformer.authorize(this);
        }
        return isLoggedIn;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareApi.handleResponse(intent, this,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result, whatever its request code, to the auth performer; nothing
        // else in this activity reads results.
        authPerformer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Code 0 counts as success, and codes 1 and 2 both count as failure. Any other code is
        // ignored: no result is reported and the activity stays open.
        switch (baseResponse.errCode) {
            case 0:
                onShareSuccess();
                break;
            case 1:
                onShareFailed();
                break;
            case 2:
                onShareFailed();
                break;
        }
    }

    @Override
    public void onShareStart() {
        progressDialog.show(getString(R.string.share_sina_weibo_notice), false);
    }

    @Override
    public void onSuccess() {
        // Closes the dialog opened in onShareStart before the shared success path reports and
        // finishes.
        progressDialog.dismiss();
        onShareSuccess();
    }

    @Override
    public void onFailure() {
        progressDialog.dismiss();
        onShareFailed();
    }

    /**
     * Used by both onResponse and onSuccess. The multi model is preferred, and the text model is
     * read only when no multi model is cached, so with both cached the result carries the multi
     * model's kind and scene. With neither cached the result carries only SUCCESS.
     */
    private void onShareSuccess() {
        ToastUtils.showToast(SinaWeiboShareActivity.this, R.string.share_success);


        KDShareAbstModel shareModel = KDShareModelCache.getInstance().getSinaMultiModel(); // 获取分享model
        if (shareModel == null) {
            shareModel = KDShareModelCache.getInstance().getSinaTextModel(); // 获取分享model
        }


        KDShareResult shareResult = new KDShareResult(); // 构造分享结果集
        shareResult.status = KDShareStatus.SUCCESS;
        if (shareModel != null) {
            shareResult.channel = shareModel.kind;
            shareResult.position = shareModel.scene;
        }
        KDShareClient.getInstance().reportResult(shareResult);  // 返回分享结果
        // finish() runs 500 ms later on the helper's handler, after the result has already been
        // reported.
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        }, 500);
    }

    /**
     * Unlike onShareSuccess, the reported result carries only the ERR status, with no channel or
     * position taken from a model.
     */
    private void onShareFailed() {
        ToastUtils.showToast(SinaWeiboShareActivity.this, R.string.share_failed);

        KDShareAbstModel shareModel = KDShareModelCache.getInstance().getSinaMultiModel(); // 获取分享model
        if (shareModel == null) {
            shareModel = KDShareModelCache.getInstance().getSinaTextModel(); // 获取分享model
        }


        new KDShareResult();
        KDShareResult shareResult = new KDShareResult(); // 构造分享结果集
        shareResult.status = KDShareStatus.ERR;
        KDShareClient.getInstance().reportResult(shareResult);  // 返回分享结果
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onAuthSuccess() {
        // Re-runs the whole intent handling: the model is read from the cache again and
        // ensureAuthorized is checked again before sharing.
        handleShareIntent();
    }

    @Override
    public void onAuthCancel() {
        // Cancellation is reported as ERR, the same as an auth error, with no toast, and the
        // activity closes 500 ms later.
        KDShareResult shareResult = new KDShareResult(); // 构造分享结果集
        shareResult.status = KDShareStatus.ERR;
        KDShareClient.getInstance().reportResult(shareResult);  // 返回分享结果
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        }, 500);
    }

    @Override
    public void onAuthError() {
        // Same outcome as onAuthCancel: an ERR result, no toast, and a delayed finish.
        KDShareResult shareResult = new KDShareResult(); // 构造分享结果集
        shareResult.status = KDShareStatus.ERR;
        KDShareClient.getInstance().reportResult(shareResult);  // 返回分享结果
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }
}
