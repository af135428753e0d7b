/*
 * Receives an HTTP response on the looper given at construction and, once the base handler has
 * processed it, reports the address sync for the stored user as finished.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.os.Looper;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;

class FavoriteAddressHttpHandler extends KDHttpHandler {

    final PublishTaxiOrderHanlder.OrderAddressSaver saver;
    private final String userId;

    FavoriteAddressHttpHandler(PublishTaxiOrderHanlder.OrderAddressSaver saver, Looper mainLooper, String userId) {
        super(mainLooper);
        this.saver = saver;
        this.userId = userId;
    }

    @Override
    public void onHttpResponse(int i, String s) {
        // The base handling runs first. The sync manager is then told userId's sync ended,
        // whatever status code i is passed in.
        super.onHttpResponse(i, s);
        App.getInstance().getAddressSyncManager().onSyncFinished(userId);
    }
}
