/*
 * Keeps user-related values, such as level, invited contacts, the app-activation flag and the
 * red-paper config, in the store named "new". Objects are saved as JSON through JsonUtil and
 * decoded again on read. The methods after the old-name marker mostly wrap the ones above or store
 * single literal keys. Transfer and countdown values are not kept here: those methods forward to
 * the taxi and default stores through KDPreferenceManager, so they see the same values as code
 * that uses those stores directly.
 */
package com.selnoren.taxi.passenger.utils.preference;

import com.selnoren.taxi.passenger.domain.AlipayRedPaperResponseBean;
import com.selnoren.taxi.passenger.response.UserInfoLevelResponce;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class KDPreferenceNew extends KDBasePreference {

	/**
	 * These key strings are the names under which values are persisted. Changing one leaves the
	 * values already saved under the old spelling unreachable.
	 */
	private static final String USER_INFO_LEVEL = "userInfoLevel";
	private static final String LEVEL = "level";
	private static final String TIME = "time";
	private static final String SCORE_PROMOTION_NEW = "scroe_promotion_new";

	private final static String INVITED_CONTACT = "invitedContact";

	// 邀请联系人对应的手机号，以逗号分隔，首尾带逗号
	private final static String INVITED_CONTACT_NUMBER = "invitedContact_number";
	// 用户等级变化次数
	private final static String USER_LEVEL_CHANGE_COUNT = "ulct";

	// 用户等级
	private final static String USER_LEVEL = "ul";

	private final static String FILTER_DB = "filter_db";

	// 红包设定值

	private final static String RED_PAPER_CONFIG = "red_paper_config";

	/**
	 * Package-private; KDPreferenceManager.getNewPreference() builds the instance with "new".
	 */
	KDPreferenceNew(String userNum) {

		super(userNum);

	}


	public void setUserLevelChangeCount( int count ) {

		 getPreferences().edit().putInt(USER_LEVEL_CHANGE_COUNT, count).commit();

	}

	public int getUserLevel() {
		return getPreferences().getInt(USER_LEVEL, 0);
	}

	/**
	 * Same key as getUserLevel(), but the caller picks the default instead of 0. This class has no
	 * setter for USER_LEVEL.
	 */
	public int getUserLevelOrDefault(int defaultLevel) {
		return getPreferences().getInt(USER_LEVEL, defaultLevel);
	}

	
	public void setInvitedContact(String invitedContact){
		getPreferences().edit().putString(INVITED_CONTACT, invitedContact).commit();
	}
 	public String getInvitedContact(){
 		// The default "," is the empty form of the comma-wrapped list. A caller can test
 		// membership with a substring such as ",456," against ",123,456," without special-casing
 		// the first or last entry.
 		return getPreferences().getString(INVITED_CONTACT, ",");
	}

	
	public void setInvitedContactNumber(String invitedContactNumber){
		getPreferences().edit().putString(INVITED_CONTACT_NUMBER, invitedContactNumber).commit();
	}
 	public String getInvitedContactNumber(){
 		// Same comma-wrapped convention and empty default "," as getInvitedContact().
 		return getPreferences().getString(INVITED_CONTACT_NUMBER, ",");
	}
	
	public void setUserInfoLevel(UserInfoLevelResponce userInfoLevelResp) {
		getPreferences().edit()
				.putString(USER_INFO_LEVEL, JsonUtil.toJson(userInfoLevelResp)).commit();
	}

	public UserInfoLevelResponce getUserInfoLevel() {
		// When nothing is saved, the default "" is handed to JsonUtil.fromJson.
		return JsonUtil.fromJson(getPreferences()
				.getString(USER_INFO_LEVEL, ""), UserInfoLevelResponce.class);
	}

	public void saveLevelAndTime(String level, long time) {
		// Level and time are put on one editor and committed together, so both are saved in the
		// same write.
		getPreferences().edit().putString(LEVEL, level).putLong(TIME, time)
				.commit();
	}
	public void setAppActived(boolean isAppActived){
		// The key is the inline literal "isAppActived"; the getter below must use the same string.
		getPreferences().edit().putBoolean("isAppActived", isAppActived).commit();
	} 
	public boolean isAppActived(){
		return getPreferences().getBoolean("isAppActived", false);
	}
	public void setScorePromotionNew(boolean isScorePromotionNew){
		getPreferences().edit().putBoolean(SCORE_PROMOTION_NEW, isScorePromotionNew).commit();
	}
	public boolean isScorePromotionNew(){
		return getPreferences().getBoolean(SCORE_PROMOTION_NEW, false) ;
	}
	
	public void setRedPaperConfig(AlipayRedPaperResponseBean alipayRedPaperConfigBean) {
		getPreferences().edit()
				.putString(RED_PAPER_CONFIG, JsonUtil.toJson(alipayRedPaperConfigBean)).commit();
	}

	public AlipayRedPaperResponseBean getRedPaperConfig() {
		return JsonUtil.fromJson(getPreferences()
				.getString(RED_PAPER_CONFIG, ""), AlipayRedPaperResponseBean.class);
	}
	
	public void setFilterDb(boolean isFilterDb){
		getPreferences().edit().putBoolean(FILTER_DB, isFilterDb).commit();
	}
	public boolean isFilterDb()   {
		return getPreferences().getBoolean(FILTER_DB, false) ;
	}

	// ---- 旧版界面用的名字 ----

	public UserInfoLevelResponce getUserLevelResponse() {
		return getUserInfoLevel();
	}

	public void setUserLevelResponse(UserInfoLevelResponce response) {
		setUserInfoLevel(response);
	}

	/** 等级称号与等级时间 */
	public void setLevelTitle(String title, long levelts) {
		saveLevelAndTime(title, levelts);
	}

	public void setLevel(String title, Long levelts) {
		// A null timestamp is saved as 0, not passed on as null.
		saveLevelAndTime(title, levelts == null ? 0 : levelts.longValue());
	}

	public void saveUserInfoJson(String json) {
		getPreferences().edit().putString("user_info_json", json).commit();
	}

	public void setCreditChanged(boolean changed) {
		getPreferences().edit().putBoolean("credit_changed", changed).commit();
	}

	public String getMobile() {
		return getPreferences().getString("mobile", "");
	}

	public void setMobile(String mobile) {
		getPreferences().edit().putString("mobile", mobile).commit();
	}

	public void setLastLoginInfo(String info) {
		getPreferences().edit().putString("last_login_info", info).commit();
	}

	/** 登录后须先填昵称 */
	public boolean isNicknameRequired() {
		return getPreferences().getBoolean("nickname_required", true);
	}

	/** 专车改派的次数与最近一次的时间(存在打车的偏好里) */
	public int getTransferCount() {
		// The transfer count lives in the taxi store, so this reads the same value as
		// KDPreferenceManager.getTaxiPreference().getTransferCount().
		return KDPreferenceManager.getTaxiPreference().getTransferCount();
	}

	public long getLastTransferTime() {
		return KDPreferenceManager.getTaxiPreference().getTransferLastTimestamp();
	}

	/** 加价倒计时只在前三次展示(计数在默认偏好里) */
	public boolean needShowCountdownCake() {
		// Reads from the default store; call showCountdownCake() each time the countdown is shown
		// so the count it checks goes up.
		return KDPreferenceManager.getDefaultPreference().shouldShowCountdown();
	}

	public void showCountdownCake() {
		KDPreferenceManager.getDefaultPreference().incrementCountdownShowTime();
	}

	public void setOneKeyOrderShown(boolean shown) {
		getPreferences().edit().putBoolean("one_key_order_shown", shown).commit();
	}

	public void saveRightVipNew(boolean isNew) {
		getPreferences().edit().putBoolean("right_vip_new", isNew).commit();
	}

	public void saveRightPointNew(boolean isNew) {
		getPreferences().edit().putBoolean("right_point_new", isNew).commit();
	}

	public void saveRecAppNew(boolean isNew) {
		getPreferences().edit().putBoolean("rec_app_new", isNew).commit();
	}

	/** 推送账号已在服务器绑定 */
	public boolean getTestSettingPreference() {
		// Despite its name, this reads the "push_bound" flag in this store and does not touch the
		// KDPreferenceTestSetting store.
		return getPreferences().getBoolean("push_bound", false);
	}

	public void setTestSettingPreference(boolean bound) {
		getPreferences().edit().putBoolean("push_bound", bound).commit();
	}
}
