/*
 * Sorts a boarding timestamp against the current clock, shifted by TimeUtils.getTimeZoneOffset,
 * into one of three AboardStatus windows of 30 minutes.
 */
package com.mivalio.bridge.util;

import com.mivalio.bridge.log.PLog;

public class AboardStateTimeUtil {
    public enum AboardStatus {
        BEFORE_ABOARD_30_MIN,
        BETWEEN_ABOARD_30_MIN,
        AFTER_ABOARD_30_MIN,
    }

    public static AboardStatus getAboardTimeState(long aboardTime) {
        PLog.logDebug("morning", "getAboardTimeState is ==" + aboardTime);
        // BETWEEN is the default, so both boundaries land here because both tests are strict: 30
        // minutes before is BETWEEN, and so is 30 minutes after. At 45 minutes before it is
        // BEFORE, and at 31 minutes after it is AFTER.
        AboardStatus status = AboardStatus.BETWEEN_ABOARD_30_MIN;
        if (System.currentTimeMillis() + TimeUtils.getTimeZoneOffset()< aboardTime - 30L * 60L * 1000L) {
            status = AboardStatus.BEFORE_ABOARD_30_MIN;
        } else if (System.currentTimeMillis() + TimeUtils.getTimeZoneOffset() - aboardTime > 30l * 60l * 1000l) {
            status = AboardStatus.AFTER_ABOARD_30_MIN;
        }
        return status;
    }

    /** Same as getAboardTimeState. */
    public static AboardStatus getAboardStatus(long aboardTime) {
        return getAboardTimeState(aboardTime);
    }
}
