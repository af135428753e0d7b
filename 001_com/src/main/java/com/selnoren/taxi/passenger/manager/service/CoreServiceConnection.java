/*
 * Handles the Android bind callbacks for the core service: on connect it stores the binder and the
 * connection that binder exposes on the manager, sends messages queued while unbound, then
 * broadcasts an intent with action "100".
 */
package com.selnoren.taxi.passenger.manager.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.selnoren.taxi.passenger.service.CoreService;

class CoreServiceConnection implements ServiceConnection {

    final CoreServiceManager manager;


    CoreServiceConnection(CoreServiceManager coreServiceManager) {
        this.manager = coreServiceManager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast throws ClassCastException if the service returns a different binder type.
        CoreServiceManager.setBinder(manager, (CoreService.ServiceBinder) service);
        CoreServiceManager.setImConnection(manager, CoreServiceManager.getBinder(manager).getConnection());
        // The queue is sent only after the binder and imConnection are assigned, so queued
        // runnables can use both.
        synchronized (CoreServiceManager.getPendingMessages(manager)) {
            for (Message message : CoreServiceManager.getPendingMessages(manager)) {
                message.sendToTarget();
            }
            // Cleared after sending so a later reconnect does not send the same messages again.
            CoreServiceManager.getPendingMessages(manager).clear();
        }
        CoreServiceManager.getContext(manager).sendBroadcast(new Intent().setAction("100"));
    }
}
