package com.mivalio.bridge.util;

/**
 * Declares no members, so it carries no constants or behaviour.
 */
public class RspCode {
}
