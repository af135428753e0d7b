/*
 * Reports how a Weibo authorization attempt ended: cancelled, failed, or succeeded.
 */
package com.mivalio.bridge.socialshare.auth;

public interface KDSinaWeiboAuthCallback {

    public void onAuthCancel();
    
    public void onAuthError();
    
    public void onAuthSuccess();
    
}
