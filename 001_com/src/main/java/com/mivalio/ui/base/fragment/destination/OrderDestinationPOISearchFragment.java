/*
 * Runs a keyword place search for a destination within one city and lists the hits for the user to
 * pick. A search starts either from the launch arguments in onCreate or from searchKeyword. Both
 * read the city from the arguments and go through searchPoi, whose result callback turns each
 * place item into a FavoriateAddress, replaces the adapter's rows and drives the empty view and
 * updateResultState. Each request is narrowed by one of two filters: a city-code filter when the
 * last known location is in the same city or the city is one of three special regions, and a
 * city-name filter otherwise. A tapped row goes to the listener set by
 * setOnSearchPOIChangedListener, and subclasses supply the layout, the empty view and the state
 * hooks.
 */
package com.mivalio.ui.base.fragment.destination;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.SpecialAdministrativeRegionManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POIFilter;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地 POI 搜索
 */
public abstract class OrderDestinationPOISearchFragment extends KDBasePublishFragment {

    /**
     * Receives the tapped address; while it is null, taps on rows are ignored.
     */
    protected OnSearchPOIChangedListener searchListener;

    private ListView listView;
    private View emptyView;

    /**
     * Created in onCreate rather than onCreateView, so the adapter exists before a search started
     * from the arguments delivers its results.
     */
    private SearchRecordsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SearchRecordsAdapter(App.getApp(), null);
        Bundle data = getArguments();
        if (data != null) {
            // Only a search_word key starts an immediate search; the city comes from city_name in
            // the same bundle.
            if (data.containsKey("search_word")) {
                searchFromArguments(data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container);

        listView = (ListView) view.findViewById(R.id.search_destination_listview);
        emptyView = createEmptyView(view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ListView positions count header views, so these are subtracted. A tap on a
                // header gives a negative index, for which getItem returns null, and nothing is
                // reported.
                int realPosition = position - listView.getHeaderViewsCount();
                Object obj = adapter.getItem(realPosition);
                if (obj != null && obj instanceof FavoriateAddress) {
                    if (searchListener != null) {
                        FavoriateAddress address = (FavoriateAddress) obj;
                        searchListener.onPoiAddressSelected(address);
                    }
                }
            }
        });
        return view;
    }

    /**
     * 使用启动参数中的关键字搜索
     */
    private void searchFromArguments(Bundle bundle) {
        String searchWord = bundle.getString("search_word");
        String cityName = bundle.getString("city_name");
        searchPoi(searchWord, cityName);
    }

    /**
     * Issues one filtered place search for keyword in cityName. Results come back through the
     * listener registered here, which replaces the whole list. A null or empty item list clears
     * the rows and shows the empty view. The keyword is handed to updateResultState so the
     * subclass can show which word produced the state.
     */
    private void searchPoi(final String keyword, final String cityName) {
        KDMapSearchManager searchManager = new KDMapSearchManager(getAttachedActivity().getApplicationContext());
        searchManager.setPOISearchListener(new KDMapSearchManager.OnPOISearchListener() {
            @Override
            public void onPOISearched(POISearchBuilder builder, KDPoiResult result, int resultCode) {
                List<KDPoiItem> pois = result.getPois();
                if (pois != null && !pois.isEmpty()) {
                    int poiSize = pois.size();

                    List<FavoriateAddress> addrList = new ArrayList<FavoriateAddress>();
                    for (int i = 0; i < poiSize; i++) {
                        KDPoiItem poiItem = pois.get(i);
                        // The user id is left empty, and the stored city is the cityName this
                        // search was run for, not the item's own city.
                        FavoriateAddress address = toFavoriateAddress(poiItem, "", cityName);
                        addrList.add(address);
                    }

                    updateResultState(keyword, false);
                    emptyView.setVisibility(View.GONE);
                    adapter.replaceItems(addrList);
                } else {
                    adapter.replaceItems(null);
                    updateResultState(keyword, true);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Records whether the location-based branch already sent the request, so that only one
        // searchPOI call is made per search.
        boolean firstSearchHandled = false;
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation lastLocation = locationManager.getLastAMapLocation();
        // The last location's city code is used only when the code is non-empty and the location's
        // city name matches cityName by containment. For example, a location city "Foo City" and a
        // cityName "Foo" match because the first contains the second.
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCityCode()) && isCityMatch(lastLocation.getCity(), cityName)) {
            searchManager.searchPOI(cityName, "", keyword, new GaoDeCityIdPOIFilter(lastLocation.getCityCode()));
            firstSearchHandled = true;
        }
        // Otherwise the three special regions get their city code looked up by region name, and
        // every other city falls back to a filter on the city name.
        if (!firstSearchHandled) {
            if (SpecialAdministrativeRegionManager.isHongKong(cityName)) {
                searchInRegion(searchManager, cityName, keyword, "香港");
            } else if (SpecialAdministrativeRegionManager.isMacau(cityName)) {
                searchInRegion(searchManager, cityName, keyword, "澳门");
            } else if (SpecialAdministrativeRegionManager.isTaiWen(cityName)) {
                searchInRegion(searchManager, cityName, keyword, "台湾");
            } else {
                searchManager.searchPOI(cityName, "", keyword, new PoiCityFilter(cityName));
            }
        }
        // Runs on every path as soon as the request has been issued; it is not tied to the result
        // callback.
        onSearchCompleted();
    }

    private void searchInRegion(KDMapSearchManager searchManager, String cityName, String keyword, String region) {
        String cityCode = SpecialAdministrativeRegionManager.getCityCode(region);
        searchManager.searchPOI(cityName, "", keyword, new GaoDeCityIdPOIFilter(cityCode));
    }

    /**
     * True when both names are non-empty and either one contains the other; a null or empty name
     * never matches.
     */
    private static boolean isCityMatch(String cityName1, String cityName2) {
        return !TextUtils.isEmpty(cityName1) && !TextUtils.isEmpty(cityName2) &&
                (cityName1.contains(cityName2) || cityName2.contains(cityName1));
    }


    /**
     * 将Poi信息转换为我的常用地址信息
     */
    private FavoriateAddress toFavoriateAddress(KDPoiItem poiItem, String userId, String cityName) {
        // An item without coordinates yields a FavoriateAddress with no fields set, and the
        // callback still adds it to the list.
        FavoriateAddress address = new FavoriateAddress();
        if (poiItem != null && poiItem.getLatLonPoint() != null) {
            address.setUserId(userId);
            address.setMainAddr(poiItem.getTitle());
            address.setVoiceAddr(poiItem.getSnippet());
            address.setCity(appendCitySuffix(cityName));
            address.setDistrict(poiItem.getAdName());
            KDLatLng latLon = poiItem.getLatLonPoint();
            address.setLng(latLon.getLng());
            address.setLat(latLon.getLat());
            // Type and weight are the same fixed values for every search result, and the update
            // time is the moment of conversion.
            address.setAddrType(2);
            address.setAddrWeight(0);
            address.setUpdateTime(TimeUtils.getCurrentTime());
        }
        return address;
    }

    private String appendCitySuffix(String cityName) {
        // Adds the city suffix 市 only when it is missing, so a name already ending in 市 is
        // returned unchanged.
        StringBuilder sb = new StringBuilder(cityName);
        if (!cityName.endsWith("市")) {
            sb.append("市");
        }
        return sb.toString();
    }

    /**
     * 设置选择目的地观察者
     */
    public void setOnSearchPOIChangedListener(OnSearchPOIChangedListener listener) {
        this.searchListener = listener;
    }

    /**
     * 根据关键字搜索地址
     */
    public void searchKeyword(String keyword) {
        // Empty keywords are ignored, and nothing is searched unless the arguments hold city_name.
        if (!TextUtils.isEmpty(keyword)) {
            Bundle data = getArguments();
            if (data != null && data.containsKey("city_name")) {
                String cityName = data.getString("city_name");
                searchPoi(keyword, cityName);
            }
        }
    }

    /**
     * Drops all rows first, then hides the empty view and resets the state with an empty keyword.
     */
    public void clearSearch() {
        adapter.replaceItems(null);
        resetSearch();
    }

    /**
     * Leaves the current rows in place; only the empty view and the result state are reset.
     */
    public void resetSearch() {
        emptyView.setVisibility(View.GONE);
        updateResultState("", false);
    }

    public void setListViewVisable(boolean isVisble) {
        if (isVisble) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public boolean isListViewViseble() {
        return listView.getVisibility() == View.VISIBLE;

    }

    /**
     * 创建主视图
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 发起搜索后调用
     */
    protected abstract void onSearchCompleted();

    /**
     * 更新搜索状态
     */
    protected abstract void updateResultState(String keyword, boolean empty);

    protected abstract View createEmptyView(View view);

    /**
     * Holds the converted results for the list. getItem returns null for any out-of-range
     * position, so callers may pass unchecked indexes.
     */
    static class SearchRecordsAdapter extends BaseAdapter {

        private List<FavoriateAddress> items = new ArrayList<FavoriateAddress>();
        private LayoutInflater inflater;

        public SearchRecordsAdapter(Context context, List<FavoriateAddress> data) {
            if (data != null && !data.isEmpty()) {
                items.addAll(data);
            }
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < getCount() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is for rows with no secondary text and uses a title-only layout. Type 0
            // covers rows with that text and out-of-range positions.
            Object obj = getItem(position);
            if (obj == null) {
                return 0;
            }
            FavoriateAddress record = (FavoriateAddress) obj;
            if (TextUtils.isEmpty(record.getVoiceAddr())) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, so the list only
            // recycles a view into a row of the same layout.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The layout is chosen only when a view is inflated. A reused view keeps its
                // original holder, which matches because recycling goes by view type.
                if (getItemViewType(position) == 0) {
                    convertView = inflater.inflate(R.layout.destination_search_item, null, false);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
                    holder.snippetView = (TextView) convertView.findViewById(R.id.snippet_view);
                    convertView.setTag(holder);
                } else {
                    convertView = inflater.inflate(R.layout.single_address_title_layout, null, false);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.single_title_view);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Object obj = getItem(position);
            if (obj != null) {
                FavoriateAddress record = (FavoriateAddress) obj;
                holder.titleView.setText(record.getMainAddr());
                // Only type-0 rows have non-empty secondary text, and only their holder has
                // snippetView set, so the null snippetView of the title-only holder is never
                // touched.
                if (!TextUtils.isEmpty(record.getVoiceAddr())) {
                    holder.snippetView.setText(record.getVoiceAddr());
                }
            }
            return convertView;
        }

        /**
         * Copies the given list into its own list instead of keeping the reference, and null or
         * empty input clears the rows. notifyDataSetChanged then makes the list redraw.
         */
        public void replaceItems(List<FavoriateAddress> data) {
            items.clear();
            if (data != null && !data.isEmpty()) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }


        static class ViewHolder {
            TextView titleView;
            TextView snippetView;
        }
    }

    // 高德城市ID 过滤器
    public static class GaoDeCityIdPOIFilter extends POIFilter {
        private String cityId;

        public GaoDeCityIdPOIFilter(String cityIdIn) {
            cityId = cityIdIn;
        }

        @Override
        public boolean checkPoiItem(PoiItem poiItem) {
            if (poiItem != null) {
                String poiCityId = poiItem.getCityCode();
                if (!TextUtils.isEmpty(cityId)) {
                    if (cityId.equals(poiCityId)) {
                        return true;
                    }
                    PLog.error("com_selnoren_taxi_passenger", "GaoDeCityIdPOIFilter err1 -> cityId = " + cityId + " poiCityId = " + poiCityId);
                } else {
                    PLog.error("com_selnoren_taxi_passenger", "GaoDeCityIdPOIFilter err2 poiCityId = " + poiCityId);
                }
            }
            return false;
        }

    }

    /**
     * Implemented by the host to receive the address the user tapped in the result list.
     */
    public interface OnSearchPOIChangedListener {
        public void onPoiAddressSelected(FavoriateAddress addrItem);
    }

    // 城市名过滤器
    public static class PoiCityFilter extends POIFilter {
        private String cityName;

        public PoiCityFilter(String cityNameIn) {
            cityName = cityNameIn;
        }

        @Override
        public boolean checkPoiItem(PoiItem poiItem) {
            if (poiItem != null) {
                String poiCityName = poiItem.getCityName();
                if (!TextUtils.isEmpty(poiCityName) && !TextUtils.isEmpty(cityName)) {
                    if (poiCityName.startsWith(cityName) || cityName.startsWith(poiCityName)) {
                        return true;
                    }
                    PLog.error("com_selnoren_taxi_passenger", "PoiCityFilter err1 -> poiCityName = " + poiCityName + " mCityName = " + cityName);
                } else {
                    PLog.error("com_selnoren_taxi_passenger", "PoiCityFilter err2 -> poiCityName = " + poiCityName + " mCityName = " + cityName);
                }
            }
            return false;
        }

        public String getCityName() {
            return cityName;
        }
    }

}
