/*
 * Receives the outcome of an IBindUser bind call and ignores both success and failure.
 */
package com.mivalio.biz.taxi.homepage;

import com.taobao.agoo.IBindUser;

/**
 * 绑定用户回调
 *
 */
class BindUserListener implements IBindUser {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {

    }
}
