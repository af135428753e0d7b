// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.WeiboMessage (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

/** A message of one object (a text or an image). */
public class WeiboMessage {
    public BaseMediaObject mediaObject;

    public boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }
}
