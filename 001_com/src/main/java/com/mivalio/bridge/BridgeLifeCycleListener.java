/*
 * Init and teardown callbacks that BridgeLifeCycleSetKeeper forwards to each registered bridge.
 */
package com.mivalio.bridge;

import android.content.Context;

public interface BridgeLifeCycleListener {

    public void onInit(Context context);

    public void onDestroy();

}
