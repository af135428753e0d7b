package com.selnoren.taxi.passenger.utils.preference;

/**
 * Lazily creates one instance per store. The methods are synchronized static, so concurrent first
 * calls still create only one object.
 */
public class KDPreferenceManager {
	
	/**
	 * These names are passed to each store's constructor. Two stores given the same name would
	 * share it.
	 */
	private static final String NAME_DEFAULT = "default";
	private static final String NAME_TAXI = "taxi";
	private static final String NAME_GUIDE = "guide";
	private static final String NAME_NEW = "new";
	private static final String NAME_TEST_SETTING = "test_setting";
	private static final String NAME_ORDER_SETTING = "order_setting";
	private static final String NAME_ADV = "adv";
	
	private static KDPreferenceDefault defaultPreference;
	private static KDPreferenceTaxi taxiPreference;
	private static KDPreferenceGuide guidePreference;
	private static KDPreferenceNew newPreference;
    private static KDPreferenceSpecialCar specialCarPreference;
    private static KDPreferenceAdv advPreference;
	private static KDPreferenceTestSetting testSettingPreference;
	
	public synchronized static KDPreferenceAdv getAdvPreference() {
		if (advPreference == null) {
			advPreference = new KDPreferenceAdv(NAME_ADV);
		}
		return advPreference;
	}

	public synchronized static KDPreferenceDefault getDefaultPreference() {
		if (defaultPreference == null) {
			defaultPreference = new KDPreferenceDefault(NAME_DEFAULT);
		}
		return defaultPreference;
	}

	public synchronized static KDPreferenceTaxi getTaxiPreference() {
		if (taxiPreference == null) {
			taxiPreference = new KDPreferenceTaxi(NAME_TAXI);
		}
		return taxiPreference;
	}
	
	public synchronized static KDPreferenceGuide getGuidePreference() {
		if (guidePreference == null) {
			guidePreference = new KDPreferenceGuide(NAME_GUIDE);
		}
		return guidePreference;
	}
	
	public synchronized static KDPreferenceNew getNewPreference() {
		if (newPreference == null) {
			newPreference = new KDPreferenceNew(NAME_NEW);
		}
		return newPreference;
	}
	
	public synchronized static KDPreferenceTestSetting getTestSettingPreference() {
		if (testSettingPreference == null) {
			testSettingPreference = new KDPreferenceTestSetting(NAME_TEST_SETTING);
		}
		return testSettingPreference;
	}
	
	public synchronized static KDPreferenceSpecialCar getSpecialCarPreference() {
		if (specialCarPreference == null) {
			// The special-car store is built with NAME_ORDER_SETTING. No name is declared for it
			// alone.
			specialCarPreference = new KDPreferenceSpecialCar(NAME_ORDER_SETTING);
		}
		return specialCarPreference;
	}

	/** 专车全局配置(76820 的应答)存在专车偏好里 */
	public synchronized static KDPreferenceSpecialCar getGlobalPreference() {
		return getSpecialCarPreference();
	}

	/** 用户相关的偏好(等级、手机号、积分变化等) */
	public synchronized static KDPreferenceNew getUserPreferences() {
		return getNewPreference();
	}

}
