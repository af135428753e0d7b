/*
 * Starts and binds CoreService by explicit component and keeps the service reference taken from
 * its local binder. post sends work to its Handler at once when the service is connected;
 * otherwise it queues the work, and onServiceConnected flushes the queue. The heartbeat interval
 * and location reach the service as binder transactions with codes 0x1 and 0x2, and the bridge
 * lifecycle's onDestroy stops and unbinds it.
 */
package com.mivalio.bridge.tcp;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;

import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.ArrayList;
import java.util.Iterator;

public class CoreServiceManager implements BridgeLifeCycleListener {

    private static final ComponentName serviceComponent = new ComponentName("com.selnoren.taxi.passenger", "com.mivalio.bridge.tcp.CoreService");
    private CoreService service;
    private CoreService.ServiceBinder serviceBinder;
    private Context context;
    /**
     * Records that start and bind were requested, not that the connection has arrived;
     * isServiceBound checks service instead.
     */
    private boolean bound;
    private ArrayList<Message> pendingMessages = new ArrayList<Message>();

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName component) {
        }

        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            // service is set before the lock is taken, and post re-checks it inside the same lock.
            // So each message is either sent directly or queued before this drain, and none is
            // left behind.
            serviceBinder = (CoreService.ServiceBinder) binder;
            service = serviceBinder.getServiceInstance();
            synchronized (pendingMessages) {
                for (Iterator<Message> it = pendingMessages.iterator(); it.hasNext(); ) {
                    Message message = it.next();
                    message.sendToTarget();
                }
                pendingMessages.clear();
            }
            // Announces the connection with a broadcast whose action is the string "100".
            context.sendBroadcast(new Intent().setAction("100"));
        }

    };

    public CoreServiceManager(Context application) {
        super();
        this.context = application;
    }

    @Override
    public void onInit(Context context) {
    }

    /**
     * Runs r on the handler's thread, immediately when connected. Otherwise it calls startAndBind
     * and queues the message until onServiceConnected sends it.
     */
    public void post(Handler handler, Runnable r) {
        Message message = Message.obtain(handler, r);
        if (isServiceBound()) {
            message.sendToTarget();
        } else {
            startAndBind();
            synchronized (pendingMessages) {
                if (isServiceBound()) {
                    message.sendToTarget();
                } else {
                    pendingMessages.add(message);
                }
            }
        }
    }

    /** Same as post; the app also calls it by this name. */
    public void runOnServiceConnected(Handler handler, Runnable r) {
        post(handler, r);
    }

    public boolean isServiceBound() {
        return service != null;
    }

    public CoreService getService() {
        return service;
    }

    /**
     * synchronized together with the bound flag, repeated calls start and bind only once; because
     * the service is also started, it keeps running after an unbind until stopService.
     */
    public synchronized void startAndBind() {
        if (!bound) {
            Intent intent = new Intent();
            intent.setComponent(serviceComponent);
            context.startService(intent);
            context.bindService(intent, serviceConnection, android.content.Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    /**
     * Clearing service makes later posts queue again and rebind through startAndBind.
     */
    public synchronized void stopAndUnbind() {
        if (bound) {
            context.unbindService(serviceConnection);
            service = null;
            Intent intent = new Intent();
            intent.setComponent(serviceComponent);
            context.stopService(intent);
            bound = false;
        }
    }

    /**
     * A local binder runs transact synchronously on this thread; before the connection arrives the
     * call is skipped, and any exception is ignored.
     */
    @SuppressLint("Recycle")
	public void setHeartbeatInterval(int interval) {

        Parcel data = Parcel.obtain();
        data.writeInt(interval);
        Parcel reply = Parcel.obtain();
        try {
            if (serviceBinder != null) {
                serviceBinder.transact(0x1, data, reply, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null location is ignored. Otherwise an AsyncTask worker writes latitude, then longitude,
     * in the order onTransact reads them, and both parcels are recycled in finally.
     */
    public void sendLocationAsync(final KDLatLng latLng) {
        if (latLng != null) {
            new AsyncTask<KDLatLng, Void, Void>() {
                @Override
                protected Void doInBackground(KDLatLng... params) {

                    KDLatLng latLng = params[0];
                    Parcel data = Parcel.obtain();
                    data.writeDouble(latLng.getLat());
                    data.writeDouble(latLng.getLng());
                    Parcel reply = Parcel.obtain();
                    try {
                        if (serviceBinder != null) {
                            serviceBinder.transact(0x2, data, reply, 0);
                        }
                    } catch (Exception e) {
                    } finally {
                        data.recycle();
                        reply.recycle();
                    }
                    return null;
                }
            }.execute(latLng);
        }
    }

    @Override
    public void onDestroy() {
        stopAndUnbind();
    }

}
