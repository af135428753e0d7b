/*
 * Receives every event KDSharePlatform relays: the model being shared, the final result or an
 * integer error code, and Weibo authorization outcomes.
 */
package com.mivalio.bridge.socialshare.api;

import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;

public interface KDSocialShareCallback {
    public void onShareResult(KDShareResult shareResult);
    public void onShareModel(KDShareAbstModel modelToShare);
    public void onShareError(int errorCode);
    public void onAuthSuccess();
    public void onAuthCancel();
    public void onAuthError();
}
