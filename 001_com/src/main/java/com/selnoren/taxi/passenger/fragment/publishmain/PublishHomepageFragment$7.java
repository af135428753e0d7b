package com.selnoren.taxi.passenger.fragment.publishmain;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.domain.UserInfo;
import com.taobao.agoo.IBindUser;

/**
 * Push bind-user callback. Both outcomes are only logged, so a failed bind changes no state.
 */
class PublishHomepageFragment$7 implements IBindUser {
    final PublishHomepageFragment fragment;
    private final UserInfo userInfo;

    PublishHomepageFragment$7(PublishHomepageFragment fragment, UserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }

    public void onSuccess() {
        PLog.debug("morning", "bindUser onSuccess" + this.userInfo.getPid());
    }

    public void onFailure(String code, String info) {
        PLog.debug("morning", "bindUser onFailure" + code + "==" + info);
    }
}
