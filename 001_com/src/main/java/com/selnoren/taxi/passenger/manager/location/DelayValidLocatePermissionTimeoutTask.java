/*
 * Runnable that, when run, invokes the owning util's callback if one is set.
 */
package com.selnoren.taxi.passenger.manager.location;

class DelayValidLocatePermissionTimeoutTask implements Runnable {

    final DelayValidLocatePermissionUtil manager;

    DelayValidLocatePermissionTimeoutTask(DelayValidLocatePermissionUtil manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The callback is read at run time, so one cleared before the task runs is skipped.
        if (manager.callback != null) {
            manager.callback.onDelayValidLocatePermissionCallback();
        }
    }
}
