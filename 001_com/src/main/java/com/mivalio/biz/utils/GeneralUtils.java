/*
 * Validates user names with a regular expression.
 */
package com.mivalio.biz.utils;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 业务相关的常用工具
 */
@SuppressLint("SimpleDateFormat")
public final class GeneralUtils {
    /**
     * 判断是否合法的用户名
     */
    public static boolean isValidName(String name) {
        // Matches one or more characters from the range U+4E00 to U+9FA5, whitespace, ASCII
        // letters or digits; an empty string fails, and the pattern is compiled again on every
        // call.
        String str = "^[\u4e00-\u9fa5\\sa-zA-Z0-9]+$";
        Pattern pat = Pattern.compile(str);
        Matcher matcher = pat.matcher(name);
        return matcher.matches();
    }
}
