/*
 * Extends ResponseBean with one result slot holding an ApplyVerifyCode; the setter stores the
 * reference as given and the getter returns that same object.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.ApplyVerifyCode;

/**
 * 申请验证码
 */
public class ClientApplyVerifyCodeResponse extends ResponseBean {
    private ApplyVerifyCode result;

    public ApplyVerifyCode getResult() {
        return result;
    }

    public void setResult(ApplyVerifyCode result) {
        this.result = result;
    }
}
