package com.mivalio.bridge.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算
 */
public class DateUtils {

    private static final DateUtils instance = new DateUtils();

    public static DateUtils getInstance() {
        return instance;
    }

    /** 今天零点 */
    public Date getMorning() {
        return getMorningAfterDays(0);
    }

    /** days 天后的零点 */
    public Date getMorningAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
