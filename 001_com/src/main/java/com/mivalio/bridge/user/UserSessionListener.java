package com.mivalio.bridge.user;

/**
 * Declares no methods, so implementing it adds neither obligations nor behavior.
 */
public interface UserSessionListener {
}
