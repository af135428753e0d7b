// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.BaseResponse (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

import android.content.Intent;

/** The Weibo client's answer: errCode 0 shared, 1 cancelled, 2 failed. */
public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public static final String EXTRA_APP_PACKAGE = "_weibo_appPackage";
    public static final String EXTRA_APP_KEY = "_weibo_appKey";
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERRMSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public int errCode;
    public String errMsg;
    public String transaction;

    public BaseResponse() {
    }

    public BaseResponse(Intent intent) {
        errCode = intent.getIntExtra(EXTRA_ERRCODE, ERR_FAIL);
        errMsg = intent.getStringExtra(EXTRA_ERRMSG);
        transaction = intent.getStringExtra(EXTRA_TRANSACTION);
    }
}
