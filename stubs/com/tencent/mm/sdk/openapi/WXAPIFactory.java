// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (the vendor SDK is not served by any registry).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context, appId);
    }
}
