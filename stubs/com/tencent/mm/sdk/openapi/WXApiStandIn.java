// Stand-in for the WeChat open SDK's IWXAPI implementation together with the WeChat app's side of it
// (the vendor SDK is not served by any registry). A request goes to WeChat only when WeChat (package
// com.tencent.mm) is installed on the device and the request passes its own checks; WeChat's answer then
// comes back, as on a device, to the app's entry activity (<package>.wxapi.WXEntryActivity for shares,
// <package>.wxapi.WXPayEntryActivity for payments), whose handleIntent call hands it to the handler.
// A shared message is reported sent (ERR_OK); a payment is never made here: it is answered as cancelled
// by the user (ERR_USER_CANCEL), i.e. unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {
    private static final String TAG = "MicroMsg.SDK.WXApi";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The open-SDK level from which WeChat takes shares to the timeline. */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 553779201;

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId != null) {
            this.appId = appId;
        }
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    /** The open-SDK level the installed WeChat declares in its manifest, 0 when WeChat is absent. */
    @Override
    public int getWXAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean openWXApp() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs()) {
            Log.e(TAG, "sendReq: request fails its checks");
            return false;
        }
        if (!isWXAppInstalled()) {
            Log.e(TAG, "sendReq: WeChat is not installed");
            return false;
        }
        BaseResp resp;
        String entry;
        if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            PayResp payResp = new PayResp();
            payResp.prepayId = pay.prepayId;
            payResp.extData = pay.extData;
            payResp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            payResp.errStr = "payment cancelled";
            resp = payResp;
            entry = ".wxapi.WXPayEntryActivity";
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            entry = ".wxapi.WXEntryActivity";
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        resp.openId = req.openId;
        answer(entry, resp);
        return true;
    }

    /** Sends WeChat's answer to the app's entry activity, when the app has one. */
    private void answer(String entry, BaseResp resp) {
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + entry);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        intent.putExtras(bundle);
        intent.putExtra("_mmessage_appPackage", WECHAT_PACKAGE);
        intent.putExtra("_mmessage_appId", appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.w(TAG, "no " + pkg + entry + " to take WeChat's answer");
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !WECHAT_PACKAGE.equals(intent.getStringExtra("_mmessage_appPackage"))) {
            return false;
        }
        Bundle extras = intent.getExtras();
        switch (intent.getIntExtra("_wxapi_command_type", 0)) {
            case SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX:
                handler.onResp(new SendMessageToWX.Resp(extras));
                return true;
            case PayReq.COMMAND_PAY_BY_WX:
                handler.onResp(new PayResp(extras));
                return true;
            default:
                return false;
        }
    }
}
