/*
 * Final class with no members, so it cannot be subclassed and holds nothing.
 */
package com.mivalio.bridge.http.base;

public final class RPC {
}
