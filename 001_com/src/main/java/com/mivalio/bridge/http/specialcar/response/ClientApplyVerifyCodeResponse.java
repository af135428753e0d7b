/*
 * Extends ResponseBean with a typed ApplyVerifyCode result, which stays null until set; callers
 * read it through getResult.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientApplyVerifyCodeResponse extends ResponseBean{

    private ApplyVerifyCode result;

    public ApplyVerifyCode getResult() {
        return result;
    }

    public void setResult(ApplyVerifyCode result) {
        this.result = result;
    }
}
