/*
 * Collects the results of one batch of POI searches for the plugin's addresses list. Each callback
 * takes the first POI that matchPoiToAddress turns into an address, adds it to the shared matches
 * list, and raises the plugin's pending city query counter. When that counter reaches expected,
 * the addresses list is rebuilt as matches followed by fallbacks. A SaveTask over it is then
 * stored as the address save task, and saveAndUpload is called.
 */
package unnamed;

import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.utils.AccountFavoriateAddressPlugin;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.List;

public class FavoriteAddressSearchListener implements KDMapSearchManager.OnPOISearchListener {
    final AccountFavoriateAddressPlugin plugin;
    private final List keywords;
    private final List matches;
    private final int expected;
    private final List fallbacks;

    public FavoriteAddressSearchListener(final AccountFavoriateAddressPlugin plugin, final List keywords, final List matches, final int expected, final List fallbacks) {
        this.plugin = plugin;
        this.keywords = keywords;
        this.matches = matches;
        this.expected = expected;
        this.fallbacks = fallbacks;
    }

    @Override
    public void onPOISearched(final POISearchBuilder poiSearchBuilder, final KDPoiResult kdPoiResult, final int resultCode) {
        // kdPoiResult must not be null. resultCode is never read, so a search that returns no POIs
        // still counts toward expected.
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
        // The counter is held on the plugin, so every listener in a batch shares it. With expected
        // 3, the third callback triggers the rebuild, whatever order the callbacks arrive in. The
        // counter is not reset here, so any callback after that repeats the rebuild and the save.
        AccountFavoriateAddressPlugin.setPendingCityQueries(this.plugin, AccountFavoriateAddressPlugin.getPendingCityQueries(this.plugin) + 1);
        if (AccountFavoriateAddressPlugin.getPendingCityQueries(this.plugin) >= this.expected) {
            AccountFavoriateAddressPlugin.getAddresses(this.plugin).clear();
            AccountFavoriateAddressPlugin.getAddresses(this.plugin).addAll(this.matches);
            AccountFavoriateAddressPlugin.getAddresses(this.plugin).addAll(this.fallbacks);
            // The task is built from the plugin's context, its account key and the addresses list
            // just rebuilt, and it is stored on the plugin before saveAndUpload runs.
            AccountFavoriateAddressPlugin.setAddressSaveTask(this.plugin, new AccountFavoriateAddressPlugin.SaveTask(AccountFavoriateAddressPlugin.getContext(this.plugin), AccountFavoriateAddressPlugin.getAccountKey(this.plugin), AccountFavoriateAddressPlugin.getAddresses(this.plugin)));
            this.plugin.saveAndUpload(AccountFavoriateAddressPlugin.getContext(this.plugin));
        }
    }
}
