/*
 * Handles the HTTP response that lists an account's favorite addresses. A non-empty body is parsed
 * as JSON into AccountFavoriateAddressResponse. The plugin's addresses list is refilled from the
 * outset list, trimmed by limitAddressesPerCity, with each entry typed 1. The destination list,
 * trimmed the same way, is appended to the plugin's unlocated list and typed 2. startSearchAll
 * runs whenever an address model is present, even if both lists were empty.
 */
package unnamed;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddressResponse;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.utils.AccountFavoriateAddressPlugin;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.util.Iterator;
import java.util.List;

public class FavoriteAddressHttpHandler extends KDHttpHandler {
    final AccountFavoriateAddressPlugin plugin;

    public FavoriteAddressHttpHandler(final AccountFavoriateAddressPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onHttpResponse(final int requestId, final String response) {
        // A null or empty body returns without touching any plugin state.
        if (!TextUtils.isEmpty(response)) {
            final AccountFavoriateAddressResponse accountFavoriateAddressResponse = JsonUtil.fromJson(response, AccountFavoriateAddressResponse.class);
            if (accountFavoriateAddressResponse != null) {
                // The clear happens as soon as parsing succeeds, so a response with no address
                // model still leaves the addresses list empty.
                AccountFavoriateAddressPlugin.getAddresses(this.plugin).clear();
                final AccountFavoriateAddressResponse.AccountFavoriateAddressModel addressModel = accountFavoriateAddressResponse.getAddressModel();
                if (addressModel != null) {
                    final List outsetAddresses = AccountFavoriateAddressManager.limitAddressesPerCity(addressModel.getOutsetList());
                    if (outsetAddresses != null && !outsetAddresses.isEmpty()) {
                        AccountFavoriateAddressPlugin.getAddresses(this.plugin).addAll(outsetAddresses);
                        // Thanks to the clear above, this loop sees only the new outset entries
                        // and sets each one's type to 1.
                        final Iterator<AccountFavoriateAddress> iterator = AccountFavoriateAddressPlugin.getAddresses(this.plugin).iterator();
                        while (iterator.hasNext()) {
                            (iterator.next()).setAddressType(1);
                        }
                    }
                    final List destinationAddresses = AccountFavoriateAddressManager.limitAddressesPerCity(addressModel.getDestinationList());
                    if (destinationAddresses != null && !destinationAddresses.isEmpty()) {
                        // The unlocated list is not cleared first, so earlier entries stay, and
                        // the loop below sets the type of every entry in it, old or new, to 2.
                        AccountFavoriateAddressPlugin.getUnlocatedAddresses(this.plugin).addAll(destinationAddresses);
                        final Iterator<AccountFavoriateAddress> destinationIterator = AccountFavoriateAddressPlugin.getUnlocatedAddresses(this.plugin).iterator();
                        while (destinationIterator.hasNext()) {
                            (destinationIterator.next()).setAddressType(2);
                        }
                    }
                    AccountFavoriateAddressPlugin.startSearchAll(this.plugin);
                }
            }
        }
    }
}
