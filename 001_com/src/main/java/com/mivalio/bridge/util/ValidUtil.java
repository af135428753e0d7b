package com.mivalio.bridge.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号、金额等输入的格式校验
 */
public class ValidUtil {

    /** 大陆手机号: 1 开头的 11 位数字 */
    private static final Pattern MAINLAND_MOBILE = Pattern.compile("^1\\d{10}$");
    /** 香港手机号: 5、6、9 开头的 8 位数字 */
    private static final Pattern HONGKONG_MOBILE = Pattern.compile("^[569]\\d{7}$");
    /** 电话: 手机号或带区号的固定电话 */
    private static final Pattern PHONE = Pattern.compile("^(1\\d{10})|(0\\d{2,3}-?\\d{7,8})$");
    /** 金额: 非负数, 至多两位小数 */
    private static final Pattern MONEY = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

    /**
     * @param allowEmpty 为 true 时空串也算合法
     */
    public static boolean isValidMainlandMobile(String mobile, boolean allowEmpty) {
        if (TextUtils.isEmpty(mobile)) {
            return allowEmpty;
        }
        return MAINLAND_MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isValidHongKongMobile(String mobile, boolean allowEmpty) {
        if (TextUtils.isEmpty(mobile)) {
            return allowEmpty;
        }
        return HONGKONG_MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isValidPhone(String phone, boolean allowEmpty) {
        if (TextUtils.isEmpty(phone)) {
            return allowEmpty;
        }
        return PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 短信分享的号码, 去掉 +86 前缀、空格与横线后是大陆手机号
     */
    public static boolean isPhoneNumber(String number, boolean allowEmpty) {
        if (TextUtils.isEmpty(number)) {
            return allowEmpty;
        }
        String digits = number.replace(" ", "").replace("-", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        }
        return MAINLAND_MOBILE.matcher(digits).matches();
    }

    public static boolean isMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return false;
        }
        return MONEY.matcher(money.trim()).matches();
    }
}
