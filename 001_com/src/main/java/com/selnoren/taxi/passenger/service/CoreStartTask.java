/*
 * Runnable that, when run, calls connect() on the given CoreService's connection and does nothing
 * more.
 */
package com.selnoren.taxi.passenger.service;

class CoreStartTask implements Runnable {

    final CoreService service;

    CoreStartTask(CoreService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.connection.connect();
    }
}
