package com.mivalio.bridge.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null 得到 "" */
    public static String asString(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /** 两个都为 null 也算相等 */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
