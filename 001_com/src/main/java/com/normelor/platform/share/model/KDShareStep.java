package com.normelor.platform.share.model;

/**
 * 分享的当前进度
 *
 */
public class KDShareStep {

    /** 第一步 */
    public static final int STEP_FIRST = 0x01;

    /** 第二步 */
    public static final int STEP_SECOND = 0x02;
}
