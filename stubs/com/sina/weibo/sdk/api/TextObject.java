// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.TextObject (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    private static final int TEXT_LENGTH_LIMIT = 1024;

    public String text;

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= TEXT_LENGTH_LIMIT;
    }
}
