/*
 * Searches for pick-up points by keyword within the chosen city and shows the results in a list
 * for the user to pick from. onCreate reads the city name from the fragment arguments and creates
 * the adapter, and onCreateView then binds that adapter to the list; subclasses supply the layout,
 * the empty view and the way the search status is shown. searchPOI starts a search whose callback
 * turns each result into a FavoriateAddress, refills the adapter, toggles the empty view and then
 * tells the listener the search finished. Tapping a row hands its address to the listener, which
 * onDestroy clears.
 */
package com.mivalio.ui.base.fragment.outset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.SpecialAdministrativeRegionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;
import com.mivalio.ui.taxi.widgets.adapter.OutsetPOIAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 搜索上车地点Fragment
 */
public abstract class OrderOutsetSearchPOIFragment extends KDBasePublishFragment {

    /**
     * Receives the selection and the search start and finish callbacks. It may be null, so every
     * use checks it first.
     */
    protected OnOutsetSearchPOIListener listener;

    private OutsetPOIAdapter adapter;

    private View emptyView;

    private ListView listView;

    /**
     * Last keyword passed to searchPOI. The result callback reads this field, not its own
     * argument, when it reports the search status.
     */
    protected String searchKeyword;

    /**
     * City taken from the "city_name" argument, and null when that argument is absent. It scopes
     * the search, is compared with the device's located city, and is stored with the city suffix
     * on each result address.
     */
    protected String cityName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without the key, cityName stays null.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("city_name")) {
            cityName = bundle.getString("city_name");
        }
        // Created with no data, so it exists before onCreateView attaches it to the list and
        // before any search result arrives.
        adapter = new OutsetPOIAdapter(getAttachedActivity(), null, -1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout must contain a ListView with id poi_search_list_view, because
        // initViews looks it up and sets the adapter on it.
        View contentView = createContentView(inflater, container);
        initViews(contentView);
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }


    private void initViews(View contentView) {
        emptyView = findEmptyView(contentView);

        listView = (ListView) contentView.findViewById(R.id.poi_search_list_view);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so they are shifted to adapter indices. For
                // example, with one header, tapping position 3 reads adapter item 2, and tapping
                // the header gives -1, which is ignored.
                position = position - listView.getHeaderViewsCount();

                if (position < 0 || position >= adapter.getCount()) {
                    return;
                }

                Object item = adapter.getItem(position);
                // Rows that are not OutsetEntry items are ignored.
                if (item == null || !(item instanceof OutsetPOIAdapter.OutsetEntry)) {
                    return;
                }

                OutsetPOIAdapter.OutsetEntry entry = (OutsetPOIAdapter.OutsetEntry) item;
                if (entry == null) {
                    return;
                }

                if (listener != null) {
                    listener.onAddressSelected(entry.address);
                }
                // The analytics event is sent for each valid selection, even when no listener is
                // set.
                KDUTManager.sendEvent("HBh");
            }
        });

    }


    /**
     * Maps one search result to an address: the title becomes the main address, the snippet the
     * voice address, the area name the district, and the point supplies the coordinates. A null
     * result, or one without a point, returns an empty address rather than null, so the list keeps
     * one entry per result.
     */
    private FavoriateAddress toFavoriateAddress(KDPoiItem poiItem, String uid, String city) {
        FavoriateAddress address = new FavoriateAddress();
        if (poiItem == null || poiItem.getLatLonPoint() == null) {
            return address;
        }
        address.setUserId(uid);
        address.setMainAddr(poiItem.getTitle());
        address.setVoiceAddr(poiItem.getSnippet());
        // The stored city always carries the city suffix, via formatCityName.
        address.setCity(formatCityName(city));
        address.setDistrict(poiItem.getAdName());

        KDLatLng p = poiItem.getLatLonPoint();
        address.setLng(p.getLng());
        address.setLat(p.getLat());
        address.setAddrType(2);
        address.setAddrWeight(0);
        address.setUpdateTime(TimeUtils.getNowGmt8Millis());
        return address;
    }

    /**
     * Appends the city suffix 市 only when it is missing, so "X" becomes "X市" and "X市" is
     * unchanged. Null stays null.
     */
    private String formatCityName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder cityName = new StringBuilder(name);
        if (!name.endsWith("市")) {
            cityName.append("市");
        }
        return cityName.toString();
    }

    public void setOnOutsetSearchPOIListener(OnOutsetSearchPOIListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list, resets the status to an empty keyword with false, and hides the empty
     * view. It returns early before onCreate has made the adapter, and it needs the view already
     * created, since emptyView is set only in initViews.
     */
    public void clearSearchResults() {
        if (adapter == null) {
            return;
        }
        adapter.updateData(null, -1);

        setSearchStatus("", false);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Stores the keyword, registers the result callback on a new search manager, picks a search
     * scope and starts the search. onSearchStart is sent after the request is issued, and the
     * callback sends onSearchFinished whether or not there were results.
     */
    public void searchPOI(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        KDMapSearchManager mapSearchManager =
                new KDMapSearchManager(getAttachedActivity().getApplicationContext());

        mapSearchManager.setPOISearchListener(new KDMapSearchManager.OnPOISearchListener() {
            @Override
            public void onPOISearched(POISearchBuilder builder, KDPoiResult poiResult, int rCode) {

                // No results clears the list, shows the empty view and passes the keyword with
                // true. The branch with results passes false.
                List<KDPoiItem> all = poiResult.getPois();
                if (all == null || all.isEmpty()) {
                    adapter.updateData(null, -1);
                    emptyView.setVisibility(View.VISIBLE);
                    setSearchStatus(OrderOutsetSearchPOIFragment.this.searchKeyword, true);
                } else {
                    int size = all.size();
                    // Each result becomes one address with an empty user id, in the order the
                    // search returned them.
                    List<FavoriateAddress> list = new ArrayList<>();
                    for (int k = 0; k < size; k++) {
                        KDPoiItem item = all.get(k);
                        list.add(toFavoriateAddress(item, "", cityName));
                    }
                    adapter.updateData(list, -1);
                    setSearchStatus(OrderOutsetSearchPOIFragment.this.searchKeyword, false);
                    emptyView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onSearchFinished();
                }
            }
        });

        // The device's last known location decides the scope. If it has a city code and its city
        // name contains, or is contained in, the chosen city, the results are filtered by that
        // location's city code.
        KDLocationManager loc = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation lastLocation = loc.getLastAMapLocation();
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCityCode())
                && isCityMatch(lastLocation.getCity(), cityName)) {
            mapSearchManager.searchPOI(cityName, "", searchKeyword, new OrderDestinationPOISearchFragment.GaoDeCityIdPOIFilter(lastLocation.getCityCode()));
        } else {
            // Otherwise the three special regions are filtered by the city code looked up from the
            // region name, and any other city is filtered by its name.
            if (SpecialAdministrativeRegionManager.isHongKong(cityName)) {
                searchInRegion(mapSearchManager, cityName, searchKeyword, "香港");
            } else if (SpecialAdministrativeRegionManager.isMacau(cityName)) {
                searchInRegion(mapSearchManager, cityName, searchKeyword, "澳门");
            } else if (SpecialAdministrativeRegionManager.isTaiWen(cityName)) {
                searchInRegion(mapSearchManager, cityName, searchKeyword, "台湾");
            } else {
                mapSearchManager.searchPOI(cityName, "", searchKeyword, new OrderDestinationPOISearchFragment.PoiCityFilter(cityName));
            }
        }
        if (listener != null) {
            listener.onSearchStart();
        }
    }

    private void searchInRegion(KDMapSearchManager mapSearchManager, String city, String searchKeyword, String region) {
        String cityCode = SpecialAdministrativeRegionManager.getCityCode(region);
        mapSearchManager.searchPOI(city, "", searchKeyword, new OrderDestinationPOISearchFragment.GaoDeCityIdPOIFilter(cityCode));
    }

    /**
     * Matches by substring in either direction, so "X" and "X市" match. An empty or null value on
     * either side never matches.
     */
    private boolean isCityMatch(String lastLocationCity, String cityName) {

        if (TextUtils.isEmpty(lastLocationCity) || TextUtils.isEmpty(cityName)) {
            return false;
        }
        return lastLocationCity.contains(cityName) || cityName.contains(lastLocationCity);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Called with an empty keyword and false on clear, with the keyword and true when a search
     * finds nothing, and with the keyword and false when it finds results.
     */
    protected abstract void setSearchStatus(String keyword, boolean hasResults);


    protected abstract View findEmptyView(View contentView);

    /**
     * Host callbacks for the chosen address and for the start and end of each search.
     */
    public interface OnOutsetSearchPOIListener {
        void onAddressSelected(FavoriateAddress address);

        void onSearchStart();

        void onSearchFinished();
    }
}
