package com.selnoren.taxi.util;

import android.text.TextUtils;

import com.mivalio.bridge.util.ValidUtil;

import java.util.regex.Pattern;

/**
 * 旧版的输入校验: 号码与金额即 ValidUtil 的校验.
 */
public class PhoneValidator {

    /** 密码: 6 到 16 个非空白字符 */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    public static boolean isValidPhone(String phone, boolean allowEmpty) {
        return ValidUtil.isValidPhone(phone, allowEmpty);
    }

    public static boolean isValid(String phone, boolean allowEmpty) {
        return ValidUtil.isValidPhone(phone, allowEmpty);
    }

    public static boolean isValidMainlandPhone(String phone, boolean allowEmpty) {
        return ValidUtil.isValidMainlandMobile(phone, allowEmpty);
    }

    public static boolean isValidPassword(String password, boolean allowEmpty) {
        if (TextUtils.isEmpty(password)) {
            return allowEmpty;
        }
        return PASSWORD.matcher(password).matches();
    }

    public static boolean isMoneyValid(String money) {
        return ValidUtil.isMoney(money);
    }
}
