/*
 * HTTP handler bound to the given looper. After the base handling of each response, it removes the
 * favorite address plugin registered under its key.
 */
package unnamed;

import android.os.Looper;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.manager.publishorder.PublishTaxiOrderHanlder;

public class PublishOrderHttpHandler extends KDHttpHandler {
        private final String key;
        final PublishTaxiOrderHanlder.OrderAddressSaver orderPublisher;

    public PublishOrderHttpHandler(PublishTaxiOrderHanlder.OrderAddressSaver publisher, Looper looper, String key) {
            super(looper);
            orderPublisher = publisher;
            this.key = key;
        }

        @Override
        public void onHttpResponse(int code, String ret) {
            // The base class runs first, and the plugin is removed afterwards for every response
            // code.
            super.onHttpResponse(code, ret);
            App.getInstance().getFavoriteAddressPluginManager().removePlugin(key);
        }
}
