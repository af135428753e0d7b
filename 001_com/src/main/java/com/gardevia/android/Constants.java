package com.gardevia.android;

/**
 * 含常量描述类
 * @hide
 */
public class Constants extends BaseConfig {
    public static final String SDK_VERSION = BASE_SDK_VERSION + ".1";
    /**
     * Null here makes Gardevia.getChannel return null.
     */
    public static final String SDK_CHANNEL = null;
}
