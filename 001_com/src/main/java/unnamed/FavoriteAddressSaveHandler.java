/*
 * Counts successful save responses for the favorite-address plugin. Once that count reaches the
 * threshold given at construction, it records the plugin's account key through
 * setCorrectHistroyAddress in the taxi preference.
 */
package unnamed;

import android.os.Looper;

import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.AccountFavoriateAddressPlugin;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class FavoriteAddressSaveHandler extends KDHttpHandler {
    final AccountFavoriateAddressPlugin plugin;
    private final int threshold;

    public FavoriteAddressSaveHandler(final AccountFavoriateAddressPlugin plugin, final Looper looper, final int threshold) {
        super(looper);
        this.plugin = plugin;
        this.threshold = threshold;
    }

    @Override
    public void onHttpResponse(final int requestId, final String response) {
        final ResponseBean responseBean = JsonUtil.fromJson(response, ResponseBean.class);
        if (responseBean != null && responseBean.getCode() == 0) {
            // Only a response with code 0 raises the pending-sync counter kept on the plugin; an
            // unparseable or failed response leaves it unchanged.
            AccountFavoriateAddressPlugin.setPendingSyncCount(this.plugin, AccountFavoriateAddressPlugin.getPendingSyncCount(this.plugin) + 1);
        }
        // The check runs after every response, failures included, so once the count reaches the
        // threshold each later response writes the key again. With threshold 2, the first success
        // gives 1 and writes nothing; the second gives 2 and writes the key.
        if (AccountFavoriateAddressPlugin.getPendingSyncCount(this.plugin) >= this.threshold) {
            KDPreferenceManager.getTaxiPreference().setCorrectHistroyAddress(AccountFavoriateAddressPlugin.getAccountKey(this.plugin));
        }
    }
}
