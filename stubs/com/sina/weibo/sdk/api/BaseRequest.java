// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.BaseRequest (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

public abstract class BaseRequest {
    /** Names the request; the answer carries it back. */
    public String transaction;

    public abstract boolean checkArgs();
}
