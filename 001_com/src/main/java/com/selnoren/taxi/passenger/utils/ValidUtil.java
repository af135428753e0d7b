package com.selnoren.taxi.passenger.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验 (旧版的名字): 手机号、香港手机号、金额即 com.mivalio.bridge.util.ValidUtil 的校验.
 */
public class ValidUtil extends com.mivalio.bridge.util.ValidUtil {

	/** 固定电话: 带区号, 区号与号码之间可有横线 */
	private static final Pattern TELEPHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+(\\.\\d+)?$");

	public static boolean isMobile(String mobile, boolean allowEmpty) {
		return isValidMainlandMobile(mobile, allowEmpty);
	}

	public static boolean isMobileNumber(String mobile, boolean allowEmpty) {
		return isValidMainlandMobile(mobile, allowEmpty);
	}

	/** 大陆以外(香港)的手机号 */
	public static boolean isValidOtherMobile(String mobile, boolean allowEmpty) {
		return isValidHongKongMobile(mobile, allowEmpty);
	}

	public static boolean isTelephone(String phone, boolean allowEmpty) {
		if (TextUtils.isEmpty(phone)) {
			return allowEmpty;
		}
		return TELEPHONE.matcher(phone.trim()).matches();
	}

	public static boolean isPhoneNumber(String number) {
		return isPhoneNumber(number, false);
	}

	/** 非负的整数或小数 */
	public static boolean isNumber(String number) {
		return !TextUtils.isEmpty(number) && NUMBER.matcher(number.trim()).matches();
	}

	public static boolean isValidMoney(String money) {
		return isMoney(money);
	}
}
