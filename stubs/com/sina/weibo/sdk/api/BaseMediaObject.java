// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.BaseMediaObject (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public abstract boolean checkArgs();
}
