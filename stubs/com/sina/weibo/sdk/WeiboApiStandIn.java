// Stand-in for the Weibo share SDK's IWeiboAPI implementation together with the Weibo client's side of it
// (the vendor SDK is not served by any registry). A request goes to the Weibo client only when the client
// (package com.sina.weibo) is installed and the message passes its checks; the client posts it and, as on a
// device, answers by starting the requesting activity again with the result in the intent, where
// responseListener hands it to the app's IWeiboHandler.Response.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseRequest;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;

class WeiboApiStandIn implements IWeiboAPI {
    private static final String TAG = "WeiboSDK";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** The lowest API level of the client that takes SDK shares. */
    private static final int SUPPORT_API_MIN = 10350;

    private final Context context;
    private final String appKey;

    WeiboApiStandIn(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    @Override
    public boolean isWeiboAppInstalled() {
        try {
            return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return getWeiboAppSupportAPI() >= SUPPORT_API_MIN;
    }

    /** The SDK API level the installed client declares in its manifest, -1 when there is no client. */
    @Override
    public int getWeiboAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WEIBO_PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData == null ? -1 : info.metaData.getInt("com.sina.weibo.sdk.ApiVersion", -1);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public boolean sendRequest(Context requester, BaseRequest request) {
        if (request == null || !request.checkArgs()) {
            Log.e(TAG, "sendRequest: request fails its checks");
            return false;
        }
        if (!isWeiboAppSupportAPI()) {
            Log.e(TAG, "sendRequest: no Weibo client that takes SDK shares");
            return false;
        }
        if (!(requester instanceof Activity)) {
            return false;
        }
        // The client posts the message and starts the requester again with the result.
        Intent answer = new Intent(requester, requester.getClass());
        answer.putExtra(BaseResponse.EXTRA_APP_PACKAGE, WEIBO_PACKAGE);
        answer.putExtra(BaseResponse.EXTRA_APP_KEY, appKey);
        answer.putExtra(BaseResponse.EXTRA_ERRCODE, BaseResponse.ERR_OK);
        answer.putExtra(BaseResponse.EXTRA_ERRMSG, "");
        answer.putExtra(BaseResponse.EXTRA_TRANSACTION, request.transaction);
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        requester.startActivity(answer);
        return true;
    }

    @Override
    public boolean responseListener(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !WEIBO_PACKAGE.equals(intent.getStringExtra(BaseResponse.EXTRA_APP_PACKAGE))) {
            return false;
        }
        if (response != null) {
            response.onResponse(new BaseResponse(intent));
        }
        return true;
    }
}
