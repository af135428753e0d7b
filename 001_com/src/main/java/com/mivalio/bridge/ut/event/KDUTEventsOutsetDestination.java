package com.mivalio.bridge.ut.event;

/**
 * 目的地UT埋点接口
 */
public class KDUTEventsOutsetDestination {

}
