// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.IWeiboAPI (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

import android.content.Context;
import android.content.Intent;

public interface IWeiboAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Context requester, BaseRequest request);

    boolean responseListener(Intent intent, IWeiboHandler.Response response);
}
