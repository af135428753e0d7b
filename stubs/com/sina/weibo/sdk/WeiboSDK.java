// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.WeiboSDK (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.api.IWeiboAPI;

public class WeiboSDK {

    private WeiboSDK() {
    }

    public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboApiStandIn(context, appKey);
    }
}
