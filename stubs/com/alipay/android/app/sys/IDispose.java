// Stand-in for the Alipay cashier SDK's com.alipay.android.app.sys.IDispose (the vendor SDK is not served by any registry).
package com.alipay.android.app.sys;

/** Something that holds resources and releases them when disposed. */
public interface IDispose {
    void dispose();
}
