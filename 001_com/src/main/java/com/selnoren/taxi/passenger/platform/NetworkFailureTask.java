/*
 * Runnable that shows the same network-error string resource as a toast, through the application
 * instance rather than an activity context.
 */
package com.selnoren.taxi.passenger.platform;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;

class NetworkFailureTask implements Runnable{
    final TaxiHandler handler;
    NetworkFailureTask(TaxiHandler handler) {
        this.handler = handler;
    }

    public void run() {
        ToastUtils.showToast(App.getInstance(), R.string.network_error);
    }
}
