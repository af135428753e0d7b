/*
 * Declares no methods; KDSinaWeiboAuthPerformer implements it as a type.
 */
package com.mivalio.bridge.socialshare.auth;

public interface KDSinaWeiboAuthActivityResultCallback {
}
