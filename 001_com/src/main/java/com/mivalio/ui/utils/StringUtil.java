package com.mivalio.ui.utils;

/**
 * 字符串工具类
 */
public class StringUtil {
}
