// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.modelbase.BaseReq (the vendor SDK is not served by any registry).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** A request to WeChat: its type, its transaction id, and its fields in a bundle. */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
        bundle.putString("_wxapi_basereq_openid", openId);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_wxapi_basereq_transaction");
        openId = bundle.getString("_wxapi_basereq_openid");
    }

    public abstract boolean checkArgs();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + getType() + ", transaction=" + transaction + "]";
    }
}
