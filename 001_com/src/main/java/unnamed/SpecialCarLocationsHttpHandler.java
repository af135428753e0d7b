/*
 * HTTP handler created with the base class's no-argument constructor. After the base handling, it
 * removes the favorite address plugin stored under its key.
 */
package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarOrderLocationsWrapper;

/** received location response from the http request .
 */
public class SpecialCarLocationsHttpHandler extends KDHttpHandler {


    final SpecialCarOrderLocationsWrapper wrapper;
    private final String key;
    public SpecialCarLocationsHttpHandler(SpecialCarOrderLocationsWrapper wrapper, String key) {
        super();
        this.wrapper = wrapper;
        this.key = key;
    }

    @Override
    public void onHttpResponse(final int code, final String ret) {
        // The base processing runs first, and the plugin removal follows for every response code,
        // whether or not it signals success.
        super.onHttpResponse(code, ret);
        App.getInstance().getFavoriteAddressPluginManager().removePlugin(key);
    }


}
