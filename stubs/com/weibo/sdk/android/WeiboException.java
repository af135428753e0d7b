// Stand-in for the older Weibo SDK's com.weibo.sdk.android.WeiboException (the vendor SDK is not served by any registry).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private static final long serialVersionUID = 1L;

    public WeiboException(String msg) {
        super(msg);
    }
}
