/*
 * Callback interface whose single method takes no arguments.
 */
package com.alipay.android.ipp;

public interface AfterEvoked {
    void onEvoked();
}
