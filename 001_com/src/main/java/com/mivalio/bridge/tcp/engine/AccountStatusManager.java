/*
 * Empty base type with no members; ImpsAccountStatusManager extends it.
 */
package com.mivalio.bridge.tcp.engine;

public class AccountStatusManager {
}
