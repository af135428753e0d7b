package com.selnoren.taxi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.response.UserInfoResponse;

/**
 * 密码登录: 请求经 RequestManager 发出; 登录成功时先记下账户与用户信息, 再把应答
 * (UserInfoResponse, 失败时为 null)交给调用方的 handler.
 */
public class LoginService {

	public void login(int type, final String mobile, String password, String uuid, String cliver, String clientId,
			final Handler handler) {
		Handler resultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				UserInfoResponse response = (UserInfoResponse) msg.obj;
				if (response != null && response.getCode() == 0 && response.getUserInfo() != null) {
					App.getInstance().saveAccount(response.getUserInfo().getPid(), response.getUserInfo().getIdx(),
							response.getUserInfo().getToken(), mobile);
					App.getInstance().setUserInfo(response.getUserInfo());
				}
				if (handler != null) {
					handler.obtainMessage(msg.what, response).sendToTarget();
				}
			}
		};
		RequestManager.getInstance().loginWithPassword(type, mobile, password, uuid, cliver, clientId, resultHandler);
	}
}
