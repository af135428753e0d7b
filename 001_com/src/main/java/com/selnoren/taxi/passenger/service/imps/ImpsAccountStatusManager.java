/*
 * Reacts to account status pushes from the server. The constructor registers this object with the
 * connection's transaction manager for command 8020. accept decodes each such primitive's JSON
 * result into Status, and updateStatus saves that status on the current user and logs out when it
 * equals STATUS_FROZEN.
 */
package com.selnoren.taxi.passenger.service.imps;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.Primitive;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.service.engine.AccountStatusManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import unnamed.PrimitiveCallback;

/***
 * 账号（用户）相关活动
 */
public class ImpsAccountStatusManager extends AccountStatusManager
		implements PrimitiveCallback {
	public static final int STATUS_NORMAL = 0; //正常
	public static final int STATUS_FROZEN = 4; //冻结

	private ImpsConnection connection;
	private ImpsTransactionManager transactionManager;

	public ImpsAccountStatusManager(ImpsConnection connection) {
		this.connection = connection;
		// Copies the connection's CoreService into the inherited field, so the connection must
		// already hold it.
		this.coreService = this.connection.coreService;
		transactionManager = connection.getTransactionManager();
		// 8020: 用户状态命令
		transactionManager.setCallback(8020,
				this);
	}

	@Override
	public void accept(Primitive primitive) {
		switch (primitive.getCmd()) {
		case 8020:
			Status ss = JsonUtil.fromJson(primitive.getResult(),
					Status.class);
			updateStatus(ss);
			break;
		// Other commands are ignored.
		default:

			break;
		}
	}

	/***
	 * 处理服务端返回的状态码，触发冻结等事件
	 */
	private void updateStatus(Status result) {
		//记录用户的状态
		UserInfo userInfo = App.getInstance().getUserInfo();
		// With no logged-in user the status is not stored, but a frozen status still triggers
		// logout.
		if (userInfo != null) {
			userInfo.setStatus(result.getStatus());
			App.getInstance().setUserInfo(userInfo);
		}
		switch (result.getStatus()) {
			case STATUS_FROZEN: //帐号异常，冻结。
				String msg = result.getMsg();
				// A null or empty server message falls back to the localized frozen-account text.
				if (TextUtils.isEmpty(msg)) {
					msg = App
							.getInstance()
							.getResources()
							.getString(
									R.string.forgetpasswordactivity_frozened_number);
				}
				App.getInstance().getLoginStateManager().logout(msg);
				break;
			default:
				break;
		}
	}

	/**
	 * JSON target for command 8020 results, filled by JsonUtil.
	 */
	public static class Status {
		private String did;
		private int status;
		private String msg;

		public String getDid() {
			return did;
		}

		public void setDid(String did) {
			this.did = did;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

}
