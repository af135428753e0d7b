package com.mivalio.bridge.ut.event;

/**
 * 便捷一键打车UT埋点KEY
 */
public class KDUTEventsOneKeyTaxi {
}
