package com.mivalio.bridge.ut.event;

/**
 * 行程中UT埋点接口
 */
public class KDUTEventsDrive {
}
