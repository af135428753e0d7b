/*
 * Stores taxi-side settings in the store named "taxi": update version and URL, the account, the
 * city list, city config and client config as JSON, transfer counters, one-time flags and the push
 * token. The transfer count and last timestamp are also read by KDPreferenceNew through
 * KDPreferenceManager, so both classes see the same values. The one-time flags default to true,
 * and their setters can only write false. Some of those flags also have per-phone keys that are
 * kept apart from the plain one.
 */
package com.selnoren.taxi.passenger.utils.preference;

import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.response.CityListResponse.CityItem;
import com.selnoren.taxi.passenger.response.ClientConfigResponse.Config;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class KDPreferenceTaxi extends KDBasePreference {
	
	private static final String NEW_VERSION_VER = "newversionver";
	private static final String NEW_VERSION_URL = "newversionurl";
	private static final String CITY_LIST = "city_list";
	private static final String CITY_CONFIG = "city_config";
	private static final String CLIENT_CONFIG = "client_config";
	private static final String KEY_TRANSFER_COUNT = "key_transfer_count";
	private static final String KEY_TRANSFER_LAST_TIMESTAMP = "key_transfer_last_timestamp";
	private static final String KUAIDI_TIMELINE_FIRST_TIME = "kuaidi_timeline_first_time";
	private static final String CORRECT_HISTROY_ADDRESS = "correct_histroy_address";
	private static final String CORRECT_HISTROY_ADDRESS_DETAILS = "correct_histroy_address_details";

	/**
	 * Package-private; KDPreferenceManager.getTaxiPreference() builds the instance with "taxi".
	 */
	KDPreferenceTaxi( String userNum ) {
		super(userNum);
	}

	public void setNewVersionVer(String newversionver){
		getPreferences().edit().putString(NEW_VERSION_VER, newversionver).commit();
	}
	public String getNewVersionVer(){
		return getPreferences().getString(NEW_VERSION_VER, "");
	}
	
	
	public void setNewVersionUrl(String newVersionUrl){
		getPreferences().edit().putString(NEW_VERSION_URL, newVersionUrl).commit();
	}
	public String getNewVersionUrl(){
		return getPreferences().getString(NEW_VERSION_URL, "");
	}
	/**
	 * 获取城市列表信息
	 */
	public CityItem[] getCityList(){
		// Decodes the JSON array saved by setCityList; when nothing is saved, null is passed as
		// the string to decode.
		return	JsonUtil.fromJson(getPreferences().getString(CITY_LIST, null), CityItem[].class);
	}

	public boolean setCityList( CityItem[] lists ) {
		String json = JsonUtil.toJson(lists);
		// Returns the result of commit(): true when the write succeeded.
		return getPreferences().edit().putString(CITY_LIST, json).commit();
	}
	
	
	public String getAccount() {
		// The literal key "account" defaults to null, not "".
		return getPreferences().getString("account", null);
	}
	
	public void setAccount( String account ) {
		getPreferences().edit().putString("account", account).commit();
	}
	/**
	 * 设置城市配置
	 */
	public void setCityConfig(CityConfig cityConfig) {
		getPreferences().edit().putString(CITY_CONFIG, JsonUtil.toJson(cityConfig)).commit();
	}
	/**
	 * 获取城市配置
	 */
	public CityConfig getCityConfig() {
		return JsonUtil.fromJson(getPreferences().getString(CITY_CONFIG, ""), CityConfig.class);
	}
	/**
	 * 设置当前配置信息
	 */
	public void setClientConfig(Config config) {
		getPreferences().edit().putString(CLIENT_CONFIG, JsonUtil.toJson(config)).commit();
	}
	/**
	 * 获取当前配置信息
	 */
	public Config getClientConfig() {
		return JsonUtil.fromJson(getPreferences().getString(CLIENT_CONFIG, ""), Config.class);
	}

	/**
	 * 改派信息保存相关方法
	 */
	public int getTransferCount(){
		// Also read through KDPreferenceNew.getTransferCount(); the matching timestamp is read
		// through KDPreferenceNew.getLastTransferTime().
		return getPreferences().getInt(KEY_TRANSFER_COUNT, 0);
	}

	public void setTransferCount(int count){
		getPreferences().edit().putInt(KEY_TRANSFER_COUNT, count).commit();
	}

	
	public long getTransferLastTimestamp(){
		return getPreferences().getLong(KEY_TRANSFER_LAST_TIMESTAMP, 0);
	}

	public void setTransferLastTimestamp(long timestamp){
		 getPreferences().edit().putLong(KEY_TRANSFER_LAST_TIMESTAMP, timestamp).commit();
	}

	public boolean isKuaidiTimelineFirstTime() {
		// True until setKuaidiTimelineFirstTime() runs; that setter only writes false, so the flag
		// cannot be set back to true through this class.
		return getPreferences().getBoolean(KUAIDI_TIMELINE_FIRST_TIME, true);
	}
	
	public void setKuaidiTimelineFirstTime() {
		getPreferences().edit().putBoolean(KUAIDI_TIMELINE_FIRST_TIME, false).commit();
	}

	public boolean isCorrectHistroyAddress() {
		return getPreferences().getBoolean(CORRECT_HISTROY_ADDRESS, true);
	}
	
	public void setCorrectHistroyAddress() {
		getPreferences().edit().putBoolean(CORRECT_HISTROY_ADDRESS, false).commit();
	}

	public boolean isCorrectHistroyAddress(String phoneNum) {
		// This key has the phone number appended, e.g. "correct_histroy_address123". It is
		// separate from the plain key used by the no-argument overload, and both default to true.
		return getPreferences().getBoolean(CORRECT_HISTROY_ADDRESS +phoneNum, true);
	}

	public void setCorrectHistroyAddress(String phoneNum) {
		getPreferences().edit().putBoolean(CORRECT_HISTROY_ADDRESS +phoneNum, false).commit();
	}


	public boolean isCorrectHistroyAddressDetails(String phoneNum) {
		// Per-phone flag with its own key prefix; it defaults to true and its setter writes false.
		return getPreferences().getBoolean(CORRECT_HISTROY_ADDRESS_DETAILS +phoneNum, true);
	}

	public void setCorrectHistroyAddressDetails(String phoneNum) {
		getPreferences().edit().putBoolean(CORRECT_HISTROY_ADDRESS_DETAILS +phoneNum, false).commit();
	}



	/** 推送通道的 token */
	public String getPushToken() {
		// Returns "" until a token is saved.
		return getPreferences().getString("push_token", "");
	}

	public void setPushToken(String pushToken) {
		getPreferences().edit().putString("push_token", pushToken).commit();
	}
}
