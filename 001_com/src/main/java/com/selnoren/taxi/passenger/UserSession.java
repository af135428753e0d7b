/*
 * Keeps the signed-in passenger's session in memory fields backed by the private "default"
 * SharedPreferences file: user id, index, token, status, password and a UserInfo object. Each
 * getter fills its field from preferences only while the field still holds its empty marker ("", 0
 * or -1). Each setter updates the field and commits to preferences, so memory and disk stay in
 * step. resetPreferences wipes the file and the memory copy, then writes back a fixed set of
 * settings. Many short methods at the end are aliases used by older screens and forward to the
 * main getters.
 */
package com.selnoren.taxi.passenger;

import com.mivalio.bridge.user.PassengerUser;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.response.UpdateFlag;
import com.selnoren.taxi.passenger.utils.Base64;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.io.IOException;
import java.io.Serializable;

public class UserSession {
	
	private Context context;
	
	// 内存缓存
	private String userId = "";
	/**
	 * Zero means not loaded yet, so getIndex rereads "idx" on every call while the stored index is
	 * 0.
	 */
	private int index = 0;
	private String token = "";
	/**
	 * -1 marks status as not loaded, so getStatus rereads "status" while the stored value is -1.
	 */
	private int status = -1;
	/**
	 * Holds the Base64 text exactly as stored, not the plain password; getPassword decodes it on
	 * each call.
	 */
	private String password = "";
	
	/**
	 * Serializes the lazy load in getUserInfo with the write in setUserInfo; the other fields are
	 * not guarded by a lock.
	 */
	private Object userInfoLock = new Object();
	private UserInfo userInfo = null;
	
	public UserSession(Context context) {
		this.context = context;
	}
	
	private SharedPreferences prefs()
	{
		return context.getSharedPreferences("default", Context.MODE_PRIVATE);
	}
	
	public String getPushToken() {
		return KDPreferenceManager.getTaxiPreference().getPushToken();
	}
	
	public void setPushToken(String pushToken) {
		KDPreferenceManager.getTaxiPreference().setPushToken(pushToken);
	}
	
	/** 用户id */
	public String getUserId() {
		if (TextUtils.isEmpty(this.userId)) {
			this.userId = prefs().getString("userid", "");
		}
		return this.userId;
	}
	
	/** 密码 */
	public String getPassword() {
		if (TextUtils.isEmpty(this.password)) {
			// The default is null, so with nothing stored the field becomes null and the method
			// returns null; TextUtils.isEmpty treats null as empty, so the next call tries
			// preferences again.
			this.password = prefs().getString("password", null);
		}
		String originPassword = this.password;
		if (originPassword != null) {
			try {
				// The stored text is a serialized String object in Base64, as written by
				// setPassword; an IOException or ClassNotFoundException falls through to return
				// null.
				return (String)Base64.decodeToObject(originPassword);
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
			}
		}
		return null;
	}
	
	public int getIndex() {
		if (this.index == 0) {
			this.index = prefs().getInt("idx", 0);
		}
		return this.index;
	}
	
	public String getToken() {
		if (TextUtils.isEmpty(this.token)) {
			this.token = prefs().getString("token", "");
		}
		return this.token;
	}
	
	public int getStatus() {
		if (this.status == -1) {
			this.status = prefs().getInt("status", -1);
		}
		return this.status;
	}
	
	public void setStatus(int status) {
		this.status = status;
		prefs().edit().putInt("status", status).commit();
	}
	
	public void setPassword(String password) {
		
		String passwordData = null;
		
		if (password != null) {
			try {
				// Serializes the String and Base64-encodes it; on IOException passwordData stays
				// null, and that null is stored, which clears the saved password.
				passwordData = Base64.encodeObject((Serializable) password);
			} catch (IOException e) {
			}
		}
		this.password = passwordData;
		// commit writes synchronously, so the calling thread waits until the preferences file is
		// written.
		prefs().edit().putString("password", passwordData).commit();
	}
	
	public UserInfo getUserInfo() {
		synchronized (userInfoLock) {
			if (userInfo == null) {
				// Runs only while the cached object is null, so if the stored "user" JSON yields
				// null the next call reads preferences again.
				userInfo = JsonUtil.fromJson(prefs().getString("user", null), UserInfo.class);
			}
			
			return userInfo;
		}
	}
	
	public void setUserInfo(UserInfo userInfo) {
		synchronized (userInfoLock) {
			this.userInfo = userInfo;
			String jsonUserInfo = JsonUtil.toJson(userInfo);
			PLog.debug("com_selnoren_taxi", "保存用户信息: " + jsonUserInfo);
			prefs().edit().putString("user", jsonUserInfo).commit();
		}
	}
	
	/** 乘客 id, 即用户 id */
	public String getPid() {
		return getUserId();
	}

	public String getPassengerId() {
		return getUserId();
	}

	public int getIdx() {
		return getIndex();
	}

	/** 登录用户的手机号; 没有用户信息时为空串 */
	public String getMobile() {
		UserInfo info = getUserInfo();
		// Each step is null-checked, so a missing session, passenger or mobile gives "" rather
		// than null.
		if (info == null || info.getPassengerInfo() == null || info.getPassengerInfo().getMob() == null) {
			return "";
		}
		return info.getPassengerInfo().getMob();
	}

	public boolean isLoggedIn() {
		// Login state rests only on a non-empty token; user id and UserInfo are not checked.
		return !TextUtils.isEmpty(getToken());
	}
	
	/**
	 * The three values are cached and committed in one editor; the push token is stored in the
	 * separate taxi preference store, not in the "default" file.
	 */
	public void saveLogin(String userId, int index, String token, String pushToken) {
		this.userId = userId;
		this.token = token;
		this.index = index;
		
		prefs().edit()
			.putString("userid", userId)
			.putInt("idx", index)
			.putString("token", token)
			.commit();
		
		this.setPushToken(pushToken);
		
	}
	
	
	public void resetPreferences() {
    	// Every value to keep is read before clear(), because clear wipes the whole "default"
    	// file, including these keys.
    	String hotPlace = prefs().getString("hotplace", "");
    	String favPlace = prefs().getString("start_place", "");
    	String password = prefs().getString("password", "");
    	
    	// The update flag is parsed here and serialized again when written back, rather than
    	// copied as a raw string.
    	UpdateFlag version_info = JsonUtil.fromJson(prefs().getString("update_flag", null), UpdateFlag.class);
    	
    	boolean enableGPS = prefs().getBoolean("enableGPS", true);
    	boolean enableTTS = prefs().getBoolean("enableTTS", true);
    	boolean notMute = prefs().getBoolean("notMute", true);
    	boolean popOrderMode = prefs().getBoolean("PopOrder", true);
    	int nightMode = prefs().getInt("settingNightMode", 0);
    	String kuaidiAudioData = prefs().getString("kuaidiaudio", "");
    	long playTime = prefs().getLong("lastPlayTimeKey", 0);
    	long rewardTime = prefs().getLong("lastRewardTime", 0);
    	long problemTime = prefs().getLong("lastProblemNew", 0);
    	
		prefs().edit().clear().commit();
		// Resets the in-memory markers so the getters reload from the now-empty file instead of
		// returning the old session.
		clearMemory();
		
		// These values are written back even if they were never set, so after a reset the keys
		// always exist with their defaults, e.g. enableGPS true.
		prefs().edit().putString("kuaidiaudio", kuaidiAudioData).commit();
		prefs().edit().putLong("lastPlayTimeKey", playTime).commit();
		prefs().edit().putLong("lastRewardTime", rewardTime).commit();
		prefs().edit().putLong("lastProblemNew", problemTime).commit();
		prefs().edit().putBoolean("enableGPS", enableGPS).commit();
		prefs().edit().putBoolean("enableTTS", enableTTS).commit();
		prefs().edit().putBoolean("notMute", notMute).commit();
		prefs().edit().putBoolean("PopOrder", popOrderMode).commit();
		prefs().edit().putInt("settingNightMode", nightMode).commit();
		
		// String entries are written back only when non-empty, so an empty saved value leaves the
		// key absent.
		if (!TextUtils.isEmpty(hotPlace)){
			prefs().edit().putString("hotplace", hotPlace).commit();
		}
		
		if (!TextUtils.isEmpty(favPlace)){
			prefs().edit().putString("start_place", favPlace).commit();
		}
		
		// The encoded password survives the reset, so getPassword still returns it afterwards by
		// reloading it from preferences.
		if (!TextUtils.isEmpty(password)) {
			prefs().edit().putString("password", password).commit();
		}
		
		if (version_info != null) {
			prefs().edit().putString("update_flag", JsonUtil.toJson(version_info)).commit();
		}
	}
	
	public void clearMemory() {
		this.userId = "";
		this.index = 0;
		this.token = "";
		this.status = -1;
		this.userInfo = null;
		this.password = "";
	}

	/**
	 * 获取idx=x&token=x的信息
	 * 
	 * @return 'null':没有登录
	 */
	public String getAuthParams() {
		// Returns e.g. "idx=5&token=abc" when a token exists and null otherwise; the second
		// getToken call uses the value cached by the first.
		if(!TextUtils.isEmpty(getToken()))
			return "idx="+getIndex()+"&token="+getToken();
		else 
			return null;
	}

	// ---- 旧版界面用的名字 ----

	public boolean isLogin() {
		return isLoggedIn();
	}

	public UserInfo getUser() {
		return getUserInfo();
	}

	public String getSessionKey() {
		return getAuthParams();
	}

	public String getAccountId() {
		return getUserId();
	}

	public String getPhone() {
		return getMobile();
	}

	/** 记下登录结果: 用户 id、序号、令牌, 以及登录用的手机号 */
	public void saveAccount(String userId, int index, String token, String mobile) {
		// Passes the stored push token back in, so saveLogin keeps it unchanged; the mobile goes
		// under the "mobile" key, while getMobile reads it from UserInfo instead.
		saveLogin(userId, index, token, getPushToken());
		prefs().edit().putString("mobile", mobile).commit();
	}

	/** 服务器判定会话失效(在别处登录)时置为 false */
	public void setLoggedIn(boolean loggedIn) {
		// Only false is acted on, by telling the app's login state manager the user is logged out;
		// true does nothing, and no session data is cleared here.
		if (!loggedIn) {
			App.getInstance().getLoginStateManager().setLoggedIn(false);
		}
	}

	/** 登录来源(登录界面的 source) */
	public void setLoginSource(int source) {
		prefs().edit().putInt("login_source", source).commit();
	}

	/** 待用的登录验证码 */
	public void setLoginCode(String code) {
		prefs().edit().putString("login_code", code).commit();
	}

	/** 定位到的当前城市 */
	public void setCurCity(String city) {
		prefs().edit().putString("cur_city", city).commit();
	}

	/** 定位到的当前地址 */
	public void setCurAddress(String address) {
		prefs().edit().putString("cur_address", address).commit();
	}

	/** 换账户前清掉旧会话 */
	public void reset() {
		// Same effect as resetPreferences: session keys and memory are wiped, while the kept
		// settings and the password survive.
		resetPreferences();
	}

	public PassengerUser getPassengerInfo() {
		UserInfo info = getUserInfo();
		return info != null ? info.getPassengerInfo() : null;
	}

	/** 登录缓存的密码; 无密码的登录传 null 清掉 */
	public void setCachedData(String password) {
		// Passing null makes setPassword store null, which removes the saved password.
		setPassword(password);
	}
}
