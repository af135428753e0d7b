/*
 * Completes binding to the core service. When the system reports the connection, the binder and
 * its connection are stored on the manager, messages queued while unbound are delivered, and an
 * intent with action "100" is broadcast.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.selnoren.taxi.passenger.manager.service.CoreServiceManager;
import com.selnoren.taxi.passenger.service.CoreService;

public class CoreServiceConnection implements ServiceConnection {
    final CoreServiceManager manager;

    public CoreServiceConnection(CoreServiceManager manager) {

        this.manager = manager;
    }

    /**
     * A disconnect is not handled here, so the stored binder and connection stay set.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // The cast requires the bound service to return a CoreService.ServiceBinder. The binder
        // must be stored first because the next line reads it back.
        CoreServiceManager.setBinder(manager, (CoreService.ServiceBinder) service);
        
        CoreServiceManager.setImConnection(manager, CoreServiceManager.getBinder(manager).getConnection());
        
        // Sending and then clearing under the list's lock means each queued message goes out once,
        // and a later reconnect does not resend it.
        synchronized (CoreServiceManager.getPendingMessages(manager)) {
            for (Message msg : CoreServiceManager.getPendingMessages(manager)) {
                msg.sendToTarget();
            }
            CoreServiceManager.getPendingMessages(manager).clear();
        }
        CoreServiceManager.getContext(manager).sendBroadcast(new Intent().setAction("100"));
    }
}
