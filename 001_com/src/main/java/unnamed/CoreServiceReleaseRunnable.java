/*
 * Runnable that shuts down the core service's connection, leaving the choice of thread or handler
 * to the caller.
 */
package unnamed;

import com.selnoren.taxi.passenger.service.CoreService;

public class CoreServiceReleaseRunnable implements Runnable {
    final CoreService service;
    
    public CoreServiceReleaseRunnable(CoreService service) {

        this.service = service;
    }

    @Override
    public void run() {

        CoreService.getConnection(service).shutdown();
    }
}
