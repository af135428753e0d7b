// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    @Override
    public boolean checkArgs() {
        return multiMessage != null && multiMessage.checkArgs();
    }
}
