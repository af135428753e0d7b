/*
 * Page listener for GameWebActivity that links the web page's tool menu to the activity. onInvoke
 * stores the tool entries and loads the entrance icon into mImgMenu. onPageStart shows that menu
 * when entries exist, and tapping the menu reaches onEntranceInvoke, which opens a
 * WebViewToolDialog or finishes the activity when the list is empty. The other callbacks share
 * content, follow a button's redirect URL, reload with a progress dialog, report an invalid login,
 * or broadcast a close action.
 */
package com.didi.sdk.game.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.ui.webview.WebViewToolDialog;

import java.util.List;

import unnamed.DidiLog;
import unnamed.GameConfig;
import unnamed.GameSdkManager;
import unnamed.ImageLoader2;
import unnamed.ShareButton;
import unnamed.ShareContent;
import unnamed.ShareLauncher;
import unnamed.WebPageListener;

class GameWebToolCallback implements WebPageListener {

    final GameWebActivity activity;

    GameWebToolCallback(GameWebActivity gameWebActivity) {
        this.activity = gameWebActivity;
    }

    @Override
    public void onPageStart() {
        // The menu stays hidden until onInvoke has supplied a non-empty list; onEntranceHide hides
        // it again.
        if (this.activity.mDataViewToolModel != null && this.activity.mDataViewToolModel.size() > 0) {
            this.activity.mImgMenu.setVisibility(View.VISIBLE);
            this.activity.mImgMenu.setOnClickListener(new GameWebMenuClickListener(this));
        }
    }

    @Override
    public void onShare(ShareContent shareContent) {
        ShareLauncher shareLauncher = GameSdkManager.getInstance().getShareLauncher();
        if (shareLauncher != null) {
            shareLauncher.share(this.activity, shareContent);
        }
    }

    @Override
    public void onReLogin(GameConfig gameConfig) {
        // The plugin callback is notified first, then a toast is shown on the static sInstance,
        // and half a second later every tracked activity is finished.
        GameSdkManager.getInstance().getPluginCallback().onLoginInvalid();
        Toast.makeText(GameWebActivity.sInstance, R.string.didi_gcsdk_login_invalid, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new GameWebLoginInvalidRunnable(this), 500);
    }

    @Override
    public void onNavigate(ShareButton shareButton) {
        this.activity.mCommonWebView.loadUrl(shareButton.redirectUrl);
    }

    @Override
    public void onInvoke(List viewModels, String entranceIcon) {
        this.activity.mDataViewToolModel = viewModels;
        DidiLog.debug("----->entranceIcon:" + entranceIcon);
        if (!TextUtils.isEmpty(entranceIcon)) {
            new ImageLoader2(GameWebActivity.sInstance).displayImage(this.activity.mImgMenu, entranceIcon);
        }
    }

    @Override
    public void onRefresh() {
        // The dialog is shown before the reload; GameWebViewClientCallback cancels it in
        // onPageFinished or onReceivedError.
        this.activity.showProgressDialog("", "正在刷新，请耐心等待...");
        this.activity.mCommonWebView.reload();
    }

    @Override
    public void onEntranceInvoke() {
        WebViewToolDialog viewModelDialog = new WebViewToolDialog();
        // A null or empty entry list makes the menu act as a close button.
        if (this.activity.mDataViewToolModel == null || this.activity.mDataViewToolModel.size() <= 0) {
            this.activity.finish();
        } else {
            viewModelDialog.show(this.activity, this.activity.mDataViewToolModel, this.activity.mJsBridgeCallBack);
        }
    }

    @Override
    public void onEntranceHide() {
        this.activity.mImgMenu.setVisibility(View.GONE);
    }

    @Override
    public void onPageClose() {
        Intent intent = new Intent();
        intent.setAction("action_intent_braodcast_close");
        this.activity.sendBroadcast(intent);
    }
}
