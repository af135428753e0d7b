/*
 * Holds the base version string and process-wide switches; debugMode gates all of SdkUtil's
 * logging.
 */
package com.gardevia.android;

/** @hide */
class BaseConfig {
    public static final String BASE_SDK_VERSION = "1.1.9";

    static boolean debugMode = false;
    static boolean reportEnabled = true;
    static boolean cacheEnabled = true;
}
