/*
 * Holds the single share callback for the process in a lazily created singleton and relays share,
 * model, error and Weibo auth events to it. Result, error, auth-cancel and auth-error events clear
 * the callback after delivering it. notifyModel and onAuthSuccess keep it, so the same listener
 * still gets the later share result.
 */
package com.mivalio.bridge.socialshare.api;

import android.content.Context;

import com.mivalio.bridge.socialshare.auth.KDSinaWeiboAuthCallback;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;

public class KDSharePlatform implements KDSinaWeiboAuthCallback {
    private static KDSharePlatform       instance;

    private KDSocialShareCallback listener;

    private Context                      applicationContext;

    public static KDSharePlatform getInstance() {
        if (instance == null) {
            instance = new KDSharePlatform();
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setCallback(KDSocialShareCallback listener) {
        this.listener = listener;
    }

    public void clearCallback() {
        if (listener != null) {
            listener = null;
        }
    }

    public void notifyModel(KDShareAbstModel model) {
        if (listener != null) {
            listener.onShareModel(model);
        }
    }

    /**
     * The listener is cleared after delivery, so a second result arriving without a new
     * setCallback goes nowhere.
     */
    public void notifyResult(KDShareResult shareResult) {
        if (listener != null) {
            listener.onShareResult(shareResult);
        }
        clearCallback();
    }

    public void notifyError(int error) {
        if (listener != null) {
            listener.onShareError(error);
        }
        clearCallback();
    }
    
    /**
     * Does not clear the listener, so it still receives the later result or error.
     */
    @Override
    public void onAuthSuccess() {
        if(listener != null) {
            listener.onAuthSuccess();
        }
    }
    
    @Override
    public void onAuthCancel() {
        if(listener != null) {
            listener.onAuthCancel();
        }
        clearCallback();
    }
    
    @Override
    public void onAuthError() {
        if(listener != null) {
            listener.onAuthError();
        }
        clearCallback();
    }
}
