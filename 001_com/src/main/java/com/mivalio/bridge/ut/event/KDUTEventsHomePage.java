package com.mivalio.bridge.ut.event;

/**
 * 首页UT埋点接口
 */
public class KDUTEventsHomePage {
}
