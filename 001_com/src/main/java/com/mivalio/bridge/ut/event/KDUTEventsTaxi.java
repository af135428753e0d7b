package com.mivalio.bridge.ut.event;

/**
 * 出行UT埋点接口
 */
public class KDUTEventsTaxi {
}
