// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.IWeiboHandler (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {

    /** Receives the Weibo client's answer to a share request. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
