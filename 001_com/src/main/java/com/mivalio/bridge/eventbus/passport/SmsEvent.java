/*
 * Declares no members, so it carries no data beyond its type.
 */
package com.mivalio.bridge.eventbus.passport;

public class SmsEvent {
}
