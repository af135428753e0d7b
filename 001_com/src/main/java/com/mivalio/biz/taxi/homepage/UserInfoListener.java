/*
 * Stores the user info from a successful profile response in the shared UserSession and reports a
 * LoginOK event with the user's pid through GardeviaUploader. Null responses, non-zero codes,
 * missing user info and errors leave the session untouched.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.UserInfoResponse;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;

/**
 * 读取个人信息回调
 *
 */
class UserInfoListener implements KDHttpManager.KDHttpListener<UserInfoResponse> {

    @Override
    public void onResult(UserInfoResponse result) {
        if (null != result) {
            // The session is looked up before the code check, even though it is used only on
            // success.
            UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            if (0 == result.getCode()) {
                UserInfo info = result.getUserInfo();
                // 存到UserSession中来
                if (null != info) {
                    session.setUser(info);
                    GardeviaUploader.onEventWithValue(
                            "LoginOK", info.getPid()
                            );
                }
            }
        }

    }

    @Override
    public void onError(int code) {

    }
}
