/*
 * Runnable that logs that the network is connected and then tells the owning core service's
 * connection, reached through the receiver, to connect.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.service.CoreService;

public class NetworkConnectedRunnable implements Runnable {
    
    final CoreService.ConnectionChangeReceiver receiver;
    
    public NetworkConnectedRunnable(CoreService.ConnectionChangeReceiver receiver) {

        this.receiver = receiver;
    }

    @Override
    public void run() {

        PLog.debug("com_selnoren_taxi", "Network connected");
        CoreService.getConnection(receiver.service).connect();
    }
}
