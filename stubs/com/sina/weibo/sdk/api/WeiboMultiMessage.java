// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

/** A message of a text and/or an image. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public boolean checkArgs() {
        if (textObject == null && imageObject == null) {
            return false;
        }
        return (textObject == null || textObject.checkArgs()) && (imageObject == null || imageObject.checkArgs());
    }
}
