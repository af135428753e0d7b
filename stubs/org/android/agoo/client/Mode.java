// Stand-in for the Agoo push SDK's org.android.agoo.client.Mode (the vendor SDK is not served by any registry).
package org.android.agoo.client;

/** Which push environment the SDK talks to. */
public enum Mode {
    TAOBAO, TEST_SINGLE
}
