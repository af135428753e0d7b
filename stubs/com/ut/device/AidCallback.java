// Stand-in for the analytics SDK's com.ut.device.AidCallback (the vendor SDK is not served by any registry).
package com.ut.device;

public interface AidCallback {
    /** eventCode 1001: aid is the app's id for this device. */
    void onAidEventChanged(int eventCode, String aid);
}
