/*
 * Runnable that, when run, calls disconnect2() on the given CoreService's connection and does
 * nothing more.
 */
package com.selnoren.taxi.passenger.service;

class CoreStopTask implements Runnable {

    final CoreService service;

    CoreStopTask(CoreService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.connection.disconnect2();
    }
}
