// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.SendMessageToWeiboRequest (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    public boolean checkArgs() {
        return message != null && message.checkArgs();
    }
}
