/*
 * Rejects a click that comes less than one second after the last accepted click, using one
 * timestamp shared by all callers.
 */
package com.mivalio.ui.utils;

/**
 * 如果用户以极快的速度点击屏幕(快于系统的双击默认时间) 导致用户快速开打两个同一界面则屏蔽第二个界面
 */
public class FastClickTimeUtils {
    private static long     lastClickTime;                //上次点击屏幕时间

    /**
     * 判断手机屏幕是否是快速双击
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - FastClickTimeUtils.lastClickTime;
        boolean isdoubleclick = (0 < timeD && timeD < 1000) ? true : false;
        // Only accepted clicks move the timestamp. With taps every 500 ms, the tap at 500 is
        // rejected and the tap at 1000 is accepted; a gap of 0 ms also counts as accepted.
        if (!isdoubleclick)
            lastClickTime = time;
        return isdoubleclick;
    }
}
