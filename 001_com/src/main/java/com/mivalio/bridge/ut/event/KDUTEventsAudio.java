/*
 * Declares an empty public class with no fields or methods.
 */
package com.mivalio.bridge.ut.event;

public class KDUTEventsAudio {

}
