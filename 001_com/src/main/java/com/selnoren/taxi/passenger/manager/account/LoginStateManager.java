/*
 * Keeps the login and logout listener lists and runs the two logout paths, both of which act only
 * while the shared UserSession reports a login. A logout clears notifications, favourite
 * addresses, session preferences, taxi and special-car preferences and the special-car cache. It
 * then shows a toast or sends a broadcast, stops and unbinds the core service, and finally calls
 * every logout listener. Logging in is not done here: callers save the session and call
 * notifyLoginSucceed themselves. The setters near the end forward either to the session or to the
 * other-login logout.
 */
package com.selnoren.taxi.passenger.manager.account;

import android.content.Intent;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态管理,包括登录成功、登出成功监听
 * 
 */
public class LoginStateManager {

	/**
	 * Receives the identity value that was passed to notifyLoginSucceed.
	 */
	public interface LoginCallback {
		/**
		 * 登录成功
		 * @param identity 身份
		 */
		public void onLoginSucceed(int identity);
	}

	public interface LogoutCallback {
		public void onLogoutSucceed();
	}

	/**
	 * Listeners run in insertion order, and the add methods skip an object already present by
	 * equals, so each listener is called once per notification.
	 */
	private List<LoginCallback> loginCallbacks;
	private List<LogoutCallback> logoutCallbacks;
	private boolean enabled;

	public LoginStateManager() {
		loginCallbacks = new ArrayList<LoginCallback>();
		logoutCallbacks = new ArrayList<LogoutCallback>();
	}

	public void addLoginCallback(LoginCallback callback) {
		if (!loginCallbacks.contains(callback)) {
			loginCallbacks.add(callback);
		}
	}

	public void removeLoginCallback(LoginCallback callback) {
		if (loginCallbacks.contains(callback)) {
			loginCallbacks.remove(callback);
		}
	}

	public void addLogoutCallback(LogoutCallback callback) {
		if (!logoutCallbacks.contains(callback)) {
			logoutCallbacks.add(callback);
		}
	}

	public void removeLogoutCallback(LogoutCallback callback) {
		if (logoutCallbacks.contains(callback)) {
			logoutCallbacks.remove(callback);
		}
	}

	/**
	 * Runs on the caller's thread, and a listener that adds or removes login callbacks during this
	 * loop makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	public void notifyLoginSucceed(int identity) {
		for (LoginCallback callback : loginCallbacks) {
			callback.onLoginSucceed(identity);
		}
	}

	public void notifyLogoutSucceed() {
		for (LogoutCallback callback : logoutCallbacks) {
			callback.onLogoutSucceed();
		}
	}

	/**
	 * 更新用户会话,不会回调登录成功
	 * @param phoneNumber
	 * @param identity 身份
	 */
	public void updateUserSession(String phoneNumber, int identity, String authType, String authSign) {
		// Writes straight to the session and never touches the listener lists, so no
		// onLoginSucceed fires.
		App.getInstance().getUserSession().saveLogin(phoneNumber, identity, authType, authSign);
	}

	/**
	 * 正常退出登录,需要提示，然后回调登出成功
	 * @see LoginStateManager#logoutOnOtherLogin(boolean)
	 * @param toast 需要提示的信息
	 */
	public synchronized void logout(String toast) {
		UserSession userSession = App.getInstance().getUserSession();
		// When no one is logged in this does nothing, so a second call, or a call after
		// logoutOnOtherLogin, fires no callbacks.
		if (userSession.isLoggedIn()) {
			clearNotifier();
			clearFavoriteAddress();
			userSession.resetPreferences();
			// commit writes synchronously, so both preference files are empty before the service
			// is stopped.
			KDPreferenceManager.getTaxiPreference().getPreferences().edit().clear().commit();
			KDPreferenceManager.getSpecialCarPreference().getPreferences().edit().clear().commit();
			// 重置专车缓存状态
			SpecialCarCache.getInstance().clearInstance();
			// A null toast skips only the message, and the rest of the logout still runs.
			if (toast != null) {
				ToastUtils.showToastText(App.getInstance(), toast);
			}
			App.getInstance().getCoreServiceManager().stopAndUnbind();
			// Listeners are called last, after every store has been cleared, so they see the
			// logged-out state.
			notifyLogoutSucceed();
		}
	}

	/**
	 * 异地登录退出,需要显示提示窗口，且回调登出成功
	 * @see LoginStateManager#logout(String)
	 * @param showDialog 是否显示dialog提示
	 */
	public void logoutOnOtherLogin(boolean showDialog) {
		UserSession userSession = App.getInstance().getUserSession();
		// Does the same clean-up as logout(String) but is not synchronized, clears favourite
		// addresses before notifications, and sends a broadcast instead of a toast.
		if (userSession.isLoggedIn()) {
			clearFavoriteAddress();
			clearNotifier();
			App.getInstance().getUserSession().resetPreferences();
			KDPreferenceManager.getTaxiPreference().getPreferences().edit().clear().commit();
			KDPreferenceManager.getSpecialCarPreference().getPreferences().edit().clear().commit();
			// 重置专车缓存状态
			SpecialCarCache.getInstance().clearInstance();
			// 发送登录在其它地方的广播
			Intent intent = new Intent("LOGIN_IN_OTHER_PLACE");
			// Receivers read this extra to decide whether to show a prompt dialog.
			intent.putExtra("LOGIN_IN_OTHER_PLACE_SHOW_DIALOG", showDialog);
			BroadcastUtil.sendUniqueBroadcast(App.getInstance(), intent);
			App.getInstance().getCoreServiceManager().stopAndUnbind();
			notifyLogoutSucceed();
		}
	}

	private void clearNotifier() {
		// Both message channels, true and false, are cleared, then the assist notification, then
		// any notifications that remain.
		Notifier.getInstance(App.getInstance()).clearMessageNotifications(true);
		Notifier.getInstance(App.getInstance()).clearMessageNotifications(false);
		Notifier.getInstance(App.getInstance()).clearAssistNotification();
		Notifier.getInstance(App.getInstance()).cancelAllNotifications();
	}

	// 清空私有的常用地址管理器
	private void clearFavoriteAddress() {
		AccountFavoriateAddressManager.getInstance().clearAll(App.getInstance().getApplicationContext());
	}

	// ---- 旧版界面用的名字 ----

	public boolean isLoggedIn() {
		return App.getInstance().getUserSession().isLoggedIn();
	}

	/** 服务器判定会话失效(在别处登录): 清除登录数据并回调登出 */
	public void setLoggedIn(boolean loggedIn) {
		// Passing true does nothing, while false runs logoutOnOtherLogin without a dialog.
		if (!loggedIn) {
			logoutOnOtherLogin(false);
		}
	}

	/** 退出后清掉内存里的当前用户; 传入 id 时记为当前用户 */
	public void setCurrentUser(String userId) {
		UserSession userSession = App.getInstance().getUserSession();
		// null only clears the in-memory session; any other id is saved through saveLogin, keeping
		// the session's current index, token and push token.
		if (userId == null) {
			userSession.clearMemory();
		} else {
			userSession.saveLogin(userId, userSession.getIndex(), userSession.getToken(), userSession.getPushToken());
		}
	}

	/** 登录状态管理是否可用 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** 退出登录, showDialog 为 true 时提示在别处登录 */
	public void logout(boolean showDialog) {
		// Although it shares its name with logout(String), this overload takes the other-login
		// path with its broadcast, not the toast path.
		logoutOnOtherLogin(showDialog);
	}

	/** 登录账户换了(null 为退出后清掉) */
	public void setLastAccount(String userId) {
		// setLastAccount, setLoginAccount and setLoginState(String) all behave exactly like
		// setCurrentUser.
		setCurrentUser(userId);
	}

	public void setLoginAccount(String userId) {
		setCurrentUser(userId);
	}

	public void setLoginState(String userId) {
		setCurrentUser(userId);
	}

	/** 存下登录的账户 */
	public void saveAccount(String userId, int index, String token, String mobile) {
		App.getInstance().getUserSession().saveAccount(userId, index, token, mobile);
	}

	/** 登录状态(会话的 status) */
	public void setLoginState(int status) {
		// Stores the status on the session and, unlike setLoginState(String), leaves the current
		// user unchanged.
		App.getInstance().getUserSession().setStatus(status);
	}

	/** 服务器判定会话不再有效时传 false: 与 setLoggedIn 相同 */
	public void setLoginRequired(boolean loggedIn) {
		setLoggedIn(loggedIn);
	}
}
