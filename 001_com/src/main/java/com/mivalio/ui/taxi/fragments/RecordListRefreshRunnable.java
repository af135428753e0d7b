/*
 * Runnable whose run only writes a debug log line under the fragment's tag.
 */
package com.mivalio.ui.taxi.fragments;

import com.mivalio.bridge.log.PLog;

class RecordListRefreshRunnable implements Runnable {
    @Override
    public void run() {
        PLog.logDebug("RecordListFragment", "onRefresh is called");
    }
}
