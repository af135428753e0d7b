// Stand-in for the older Weibo SDK's com.weibo.sdk.android.WeiboDialogError (the vendor SDK is not served by any registry).
package com.weibo.sdk.android;

/** The authorize page could not be shown or answered with an error. */
public class WeiboDialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message + " (" + errorCode + ", " + failingUrl + ")");
    }
}
