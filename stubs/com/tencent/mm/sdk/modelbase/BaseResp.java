// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.modelbase.BaseResp (the vendor SDK is not served by any registry).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** WeChat's answer to a request: an error code (0 is success), its text and the request's transaction. */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
        bundle.putString("_wxapi_baseresp_transaction", transaction);
        bundle.putString("_wxapi_baseresp_openId", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
        openId = bundle.getString("_wxapi_baseresp_openId");
    }

    public abstract boolean checkArgs();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + getType() + ", errCode=" + errCode + ", transaction=" + transaction + "]";
    }
}
