package com.selnoren.taxi.util;

import com.selnoren.taxi.passenger.utils.TimeUtils;

/**
 * 旧版的日期工具: 格式化与判断即 TimeUtils 的同名方法; 服务器(东八区)时间 = 本地时间 + 偏移.
 */
public class DateUtils extends TimeUtils {

    public static long getServerTimeOffset() {
        return getLocalOffsetFromGmt8();
    }

    public static long getTimeOffset() {
        return getLocalOffsetFromGmt8();
    }

    /** 时:分 */
    public static String formatTime(long millis) {
        return formatHourMinute(millis);
    }

    public static String formatOrderTime(long millis, int orderType) {
        return formatOrderTime(millis);
    }
}
