package com.mivalio.bridge.ut.event;

/**
 * 侧边栏UT埋点接口
 */
public class KDUTEventsMenu {

}
