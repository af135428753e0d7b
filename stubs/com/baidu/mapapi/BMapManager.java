// Stand-in for the older map SDK's BMapManager: the SDK's engine handle, which starts and stops.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private boolean started;

    public BMapManager(Context context) {
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
    }
}
