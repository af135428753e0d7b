/*
 * Runnable that asks the core service's connection to create its channels; the caller chooses
 * which thread runs it.
 */
package unnamed;

import com.selnoren.taxi.passenger.service.CoreService;

public class CoreServiceInitRunnable implements Runnable {
    final CoreService service;
    
    public CoreServiceInitRunnable(CoreService service) {

        this.service = service;
    }

    @Override
    public void run() {

        CoreService.getConnection(service).createChannels();
    }
}
