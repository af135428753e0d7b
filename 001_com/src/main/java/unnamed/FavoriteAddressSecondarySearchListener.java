/*
 * Counterpart of the primary search listener for the plugin's unlocated addresses. Each callback
 * adds the first POI that matchPoiToAddress accepts to the shared matches list, then raises the
 * plugin's pending main query counter. When that counter reaches expected, the unlocated list is
 * rebuilt with fallbacks first and matches after them. A SaveTask over it is stored as the history
 * save task, and saveAndUpload is called.
 */
package unnamed;

import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.utils.AccountFavoriateAddressPlugin;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.List;

public class FavoriteAddressSecondarySearchListener implements KDMapSearchManager.OnPOISearchListener {
    final AccountFavoriateAddressPlugin plugin;
    private final List keywords;
    private final List matches;
    private final int expected;
    private final List fallbacks;

    public FavoriteAddressSecondarySearchListener(final AccountFavoriateAddressPlugin plugin, final List keywords, final List matches, final int expected, final List fallbacks) {
        this.plugin = plugin;
        this.keywords = keywords;
        this.matches = matches;
        this.expected = expected;
        this.fallbacks = fallbacks;
    }

    @Override
    public void onPOISearched(final POISearchBuilder poiSearchBuilder, final KDPoiResult kdPoiResult, final int resultCode) {
        // kdPoiResult must not be null. resultCode is not consulted, so a search with an empty or
        // null POI list still advances the counter.
        final List<KDPoiItem> pois = kdPoiResult.getPois();
        if (pois != null && !pois.isEmpty()) {
            // only the first POI that matches an address is taken
            for (final KDPoiItem kdPoiItem : pois) {
                final AccountFavoriateAddress matchPoiToAddress = AccountFavoriateAddressPlugin.matchPoiToAddress(kdPoiItem, this.keywords);
                if (matchPoiToAddress != null) {
                    this.matches.add(matchPoiToAddress);
                    break;
                }
            }
        }
        // The shared counter on the plugin decides completion. With expected 2, the first callback
        // only counts and the second rebuilds and saves; the counter is not reset here, so later
        // callbacks rebuild and save again.
        AccountFavoriateAddressPlugin.setPendingMainQueries(this.plugin, AccountFavoriateAddressPlugin.getPendingMainQueries(this.plugin) + 1);
        if (AccountFavoriateAddressPlugin.getPendingMainQueries(this.plugin) >= this.expected) {
            AccountFavoriateAddressPlugin.getUnlocatedAddresses(this.plugin).clear();
            // This order is the reverse of the primary listener's: here fallbacks come before
            // matches.
            AccountFavoriateAddressPlugin.getUnlocatedAddresses(this.plugin).addAll(this.fallbacks);
            AccountFavoriateAddressPlugin.getUnlocatedAddresses(this.plugin).addAll(this.matches);
            // The task gets the plugin's context, its account key and the just-rebuilt unlocated
            // list, and it is stored on the plugin before saveAndUpload is invoked.
            AccountFavoriateAddressPlugin.setHistorySaveTask(this.plugin, new AccountFavoriateAddressPlugin.SaveTask(AccountFavoriateAddressPlugin.getContext(this.plugin), AccountFavoriateAddressPlugin.getAccountKey(this.plugin), AccountFavoriateAddressPlugin.getUnlocatedAddresses(this.plugin)));
            this.plugin.saveAndUpload(AccountFavoriateAddressPlugin.getContext(this.plugin));
        }
    }
}
