/*
 * Lets the user pick a departure point for a reserved order: from saved addresses for the order
 * city, from the current location when the GPS city matches the order city, from a POI search, or
 * by confirming the typed text. onAttach creates the search manager and registers this fragment
 * for its results. onViewCreated builds the search list and the history list. Each text change
 * runs a search, and onPOISearched converts the hits and fills the search adapter. Each choice
 * pops this fragment through publishListener and reports to eventListener. cityForOrder and
 * cityForGps are shared by most methods and are the only state kept across recreation.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约单时候的出发地选择界面。
 */
public class OrderOutsetForReservedFragment extends BaseScreenFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, KDMapSearchManager.OnPOISearchListener {

    /**
     * Bundle keys that onSaveInstanceState and onCreate use to carry the two city names; the
     * addresses and the listener are not put in the bundle.
     */
    private static final String CITY_FOR_ORDER_KEY = "city_for_order";

    private static final String CITY_FOR_GPS_KEY = "city_for_gps";

    private ImageButton backButton;

    private ImageButton clearButton;

    private EditText searchKeywords;

    private KDMapSearchManager poiSearchManager;

    private Button searchButton;

    private Button confirmButton;

    private SearchAddressAdapter searchAdapter;

    private ListView searchListView;

    private FrameLayout searchListLayout;

    private FrameLayout historyListLayout;

    private ListView historyListView;

    private TextView emptyResultText;

    /**
     * Format string read in onAttach; onPOISearched fills its placeholder with the typed keywords
     * through String.format.
     */
    private String noResultText;

    private HistroyAddressAdapter historyAdapter;

    /**
     * Read from the session at construction and used only to query the saved addresses for the
     * history list.
     */
    private String userId;

    /**
     * Order city: used as the POI search city and filter, as the city of converted results, and as
     * the city for the history query.
     */
    String cityForOrder;

    /**
     * City of the GPS position; isSameCity compares it with cityForOrder to decide whether the
     * current location may be offered.
     */
    String cityForGps;

    /**
     * Receives the selection or the back action; when it is null, confirming, picking an item and
     * going back do nothing beyond event tracking.
     */
    OnOutsetForSameCityEventListener eventListener;

    AccountFavoriateAddress currentAddress;// 当前位置地址，没有预填充地址时使用
    private AccountFavoriateAddress presetAddress;// 预填充到输入框的地址

    PublishTransactionListener publishTransactionListener;


    /**
     * Leaves the cities, addresses and listener null; onCreate restores only the two cities from a
     * saved bundle.
     */
    public OrderOutsetForReservedFragment() {
        userId = App.getInstance().getUserSession().getUserId();
    }

    public OrderOutsetForReservedFragment(FragmentManager fragmentManager, String cityForOrder, String cityForGps, AccountFavoriateAddress currentAddress, AccountFavoriateAddress presetAddress,
                                          OnOutsetForSameCityEventListener listener) {
        super(fragmentManager);
        this.cityForOrder = cityForOrder;
        this.cityForGps = cityForGps;
        this.eventListener = listener;
        this.currentAddress = currentAddress;
        this.presetAddress = presetAddress;
        userId = App.getInstance().getUserSession().getUserId();
    }

    /**
     * Returns null when the item has no coordinates or there is no session, and the caller skips
     * such items. The result is a type 1 address with weight 0, stamped with server time. Its city
     * is the order city, which the search is restricted to.
     */
    private AccountFavoriateAddress convertPoiItem(KDPoiItem poiItem) {
        // The POI title becomes the main address, the snippet the vice address and the ad name the
        // district; the coordinates go into the BD latitude and longitude fields.
        UserSession userSession = App.getInstance().getUserSession();
        AccountFavoriateAddress address = null;
        if (poiItem != null && userSession != null && poiItem.getLatLng() != null) {
            address = new AccountFavoriateAddress();

            address.setCityName(cityForOrder);
            address.setMainAddress(poiItem.getTitle());
            address.setViceAddress(poiItem.getSnippet());
            address.setUserId(userSession.getUserId());
            address.setDistrict(poiItem.getAdName());
            KDLatLng point = poiItem.getLatLng();
            address.setAddressLatBD(point.getLatitude());
            address.setAddressLngBD(point.getLongitude());
            address.setWeight(0);
            address.setAddressType(1);
            address.setLastAccessTimeStamp(TimeUtils.currentServerTime());
        }
        return address;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.reserved_outset_layout;
    }


    /**
     * initViews registers the text watcher before the preset text is set, so a preset address
     * fires afterTextChanged and starts a POI search at once. initHistoryList must run first
     * because afterTextChanged hides historyListView.
     */
    @Override
    public void onViewCreated() {
        initViews();
        initSearchList();
        initHistoryList();
        if (presetAddress != null) {
            searchKeywords.setText(presetAddress.getMainAddress());
        }
    }

    private void initViews() {
        backButton = findView(R.id.back_button);
        backButton.setOnClickListener(this);

        confirmButton = findView(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        searchButton = findView(R.id.search_button);
        searchButton.setOnClickListener(this);

        clearButton = findView(R.id.clear_keywords);
        clearButton.setOnClickListener(this);

        searchKeywords = findView(R.id.search_keywords);
        searchKeywords.addTextChangedListener(this);

        showSofyKeyboard(searchKeywords);
    }

    /**
     * The search list starts hidden and uses the search_empty layout as its empty view; tapping
     * the text inside that layout confirms the typed text (see onClick).
     */
    private void initSearchList() {
        searchListLayout = findView(R.id.search_list_layout);
        searchListView = findView(R.id.search_list_view);

        RelativeLayout emptyLayout = findView(R.id.search_empty);
        searchAdapter = new SearchAddressAdapter(getActivity(), null);
        searchListView.setEmptyView(emptyLayout);
        searchListView.setOnItemClickListener(this);
        searchListView.setAdapter(searchAdapter);
        searchListLayout.setVisibility(View.GONE);

        emptyResultText = (TextView) emptyLayout.findViewById(R.id.empty_result_text);
        emptyResultText.setOnClickListener(this);
    }

    /**
     * poiSearchManager is created here and this fragment is registered as its listener; searchPoi
     * and onPOISearched depend on both.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        poiSearchManager = new KDMapSearchManager(activity);
        poiSearchManager.setPoiSearchListener(this);

        noResultText = activity.getString(R.string.order_outset_no_result_text);
    }


    /**
     * Dispatches on view identity. The no-result text acts only when isSameCity holds, so in a
     * different city tapping it does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            KDUTManager.trackEvent("TCg");
            GardeviaUploader.sendEvent("TEa");
            this.onBackAction();
        } else if (v == clearButton) {
            // Setting empty text fires afterTextChanged, which brings back the history list, hides
            // the clear button and disables search.
            searchKeywords.setText(null);
        } else if (v == searchButton) {
            KDUTManager.trackEvent("TCj");
            GardeviaUploader.sendEvent("TNc");
            startSearch();
        } else if (v == confirmButton) {
            KDUTManager.trackEvent("TCk");
            GardeviaUploader.sendEvent("TNb");
            confirmAddress();
        } else if (emptyResultText == v && isSameCity()) {
            KDUTManager.trackEvent("TCm");
            confirmAddress();
        }
    }

    /**
     * Builds a type 1 address whose main text is whatever was typed. Its vice address and
     * coordinates come from presetAddress when set, otherwise from currentAddress, so the typed
     * text never changes the coordinates.
     */
    private void confirmAddress() {
        String main = searchKeywords.getText().toString();

        AccountFavoriateAddress address = new AccountFavoriateAddress();

        if (presetAddress != null) {
            address.setMainAddress(main);
            address.setViceAddress(presetAddress.getViceAddress());
            address.setAddressLatBD(presetAddress.getAddressLatBD());
            address.setAddressLngBD(presetAddress.getAddressLngBD());
            address.setAddressType(1);
        } else {
            address.setMainAddress(main);// 默认使用用户输入的地址
            address.setViceAddress(currentAddress.getViceAddress());
            address.setAddressLatBD(currentAddress.getAddressLatBD());
            address.setAddressLngBD(currentAddress.getAddressLngBD());
            address.setAddressType(1);
        }
        // onBackAction runs first, so the listener receives onOutsetForSameCityBackAction and then
        // onOutsetForSameCitySelected.
        if (eventListener != null) {
            onBackAction();
            eventListener.onOutsetForSameCitySelected(address);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-null bundle replaces the constructor values, so a first creation keeps what
        // the constructor set.
        if (savedInstanceState != null) {
            this.cityForGps = savedInstanceState.getString(CITY_FOR_GPS_KEY);
            this.cityForOrder = savedInstanceState.getString(CITY_FOR_ORDER_KEY);
        }
    }

    /* methods for OnPOISearchListener */

    @Override
    public void onPOISearched(POISearchBuilder searchOption, KDPoiResult result, int rCode) {

        List<KDPoiItem> historyPoi = result.getPois();
        List<AccountFavoriateAddress> addresses = null;

        // Items without coordinates are dropped by convertPoiItem, so the list shown can be
        // shorter than the result, and with zero items its empty view appears.
        if (historyPoi != null && !historyPoi.isEmpty()) {
            addresses = new ArrayList<AccountFavoriateAddress>();
            for (int index = 0, size = historyPoi.size(); index < size; index++) {
                AccountFavoriateAddress item = convertPoiItem(historyPoi.get(index));
                if (item != null)
                    addresses.add(item);
            }
            this.showSearchList();
        } else {
            // The message depends on isSameCity. The list is shown only while a progress dialog is
            // up, which startSearch opens, so a live-typing search with no hits keeps both lists
            // hidden.
            if (isSameCity()) {
                emptyResultText.setText(String.format(noResultText, searchKeywords.getText().toString()));
            } else {
                emptyResultText.setText(R.string.order_outset_distinct_area_no_result_text);
            }
            if (this.isProgressDialogShowing()) {
                this.showSearchList();
            }
        }
        // A null list clears the adapter, so stale results from an earlier keyword never stay
        // visible.
        searchAdapter.updateItems(addresses);
        this.dismissProgressDialog();
    }

    /**
     * Containment in either direction counts as a match; for example cityForGps "Shanghai City"
     * and cityForOrder "Shanghai" match because the first contains the second.
     */
    private boolean isSameCity() {
        return cityForGps.contains(cityForOrder) || cityForOrder.contains(cityForGps);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(CITY_FOR_ORDER_KEY, cityForOrder);
        outState.putString(CITY_FOR_GPS_KEY, cityForGps);
        super.onSaveInstanceState(outState);
    }

    /**
     * Search list positions map straight to adapter items. History list positions are shifted by
     * one because initHistoryList always adds a header.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        AccountFavoriateAddress favoriateAddress = null;
        if (searchListView == parent) {
            KDUTManager.trackEvent("TCl");
            favoriateAddress = (AccountFavoriateAddress) searchAdapter.getItem(position);
        } else if (historyListView == parent) {
            // position 0 is the list header
            if (position <= 0) {
                if (cityForGps.contains(cityForOrder) || cityForOrder.contains(cityForGps)) {
                    KDUTManager.trackEvent("TCh");
                    favoriateAddress = currentAddress;
                } else {
                    // In a different city the header is only a label, so tapping it returns
                    // without a selection.
                    return;
                }
            } else {
                KDUTManager.trackEvent("TCi");
                favoriateAddress = (AccountFavoriateAddress) historyAdapter.getItem(position - 1);
            }
        }
        // Pops this fragment and reports the choice; unlike confirmAddress, this path does not
        // send the back callback.
        if (eventListener != null) {
            this.hideSoftKeyboard();
            publishListener.getPublishFragmentsManager().popFragment();
            eventListener.onOutsetForSameCitySelected(favoriateAddress);
        }

    }


    /* methods for TextWatcher */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty text resets the screen to the history list with search disabled. Non-empty text starts
     * a search on every edit and hides both lists until onPOISearched decides what to show. The
     * confirm button is touched only when the text becomes empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String keywords = s.toString();

        if (TextUtils.isEmpty(keywords)) {
            hideSearchList();
            showHistoryList();
            confirmButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setEnabled(false);
            clearButton.setVisibility(View.GONE);
        } else {
            searchButton.setEnabled(true);
            clearButton.setVisibility(View.VISIBLE);
            searchPoi(keywords);
            hideHistoryList();
            hideSearchList();
        }
    }

    private void showSearchList() {
        searchListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles historyListView itself; historyListLayout stays visible after initHistoryList.
     */
    private void showHistoryList() {
        historyListView.setVisibility(View.VISIBLE);
    }

    private void hideSearchList() {
        searchListLayout.setVisibility(View.GONE);
    }

    private void hideHistoryList() {
        historyListView.setVisibility(View.GONE);
    }

    /**
     * Uses the order city both as the search city and as the result filter; results come back
     * through onPOISearched.
     */
    private void searchPoi(String keywords) {
        poiSearchManager.searchPoi(cityForOrder, "", keywords, new PoiCityFilter(cityForOrder));
    }


    /**
     * Hides the keyboard and pops this fragment before telling the listener, and does nothing at
     * all when there is no listener.
     */
    private void onBackAction() {
        if (eventListener != null) {
            this.hideSoftKeyboard();
            publishListener.getPublishFragmentsManager().popFragment();
            eventListener.onOutsetForSameCityBackAction();
        }
    }

    /**
     * In the same city the search button is swapped for the confirm button, so after a button
     * search the user can accept the typed text even with no hits.
     */
    private void startSearch() {

        if (isSameCity()) {
            confirmButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
        }

        this.hideSoftKeyboard();

        // The dialog is dismissed in onPOISearched, and while it shows, onPOISearched treats the
        // search as a button search.
        showProgressDialog(getActivityContext().getString(R.string.order_destination_fragment_searching), true);
        String keywords = searchKeywords.getText().toString();
        searchPoi(keywords);
    }

    /**
     * Builds the empty view for the same-city history list: the current location shown as a
     * tappable entry that selects currentAddress. The click handler checks the cities again before
     * reporting.
     */
    private void initSameAreaEmptyView() {
        LinearLayout emptyView = findView(R.id.histroy_empty_same_area);

        View currentPosition = emptyView.findViewById(R.id.current_position_for_emptyview);
        TextView currentPositionTextView = (TextView) emptyView.findViewById(R.id.location_description);
        currentPositionTextView.setText(currentAddress.getMainAddress());
        currentPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityForGps.contains(cityForOrder) || cityForOrder.contains(cityForGps)) {
                    KDUTManager.trackEvent("TCh");
                    if (eventListener != null) {
                        hideSoftKeyboard();
                        publishListener.getPublishFragmentsManager().popFragment();
                        eventListener.onOutsetForSameCitySelected(currentAddress);
                    }
                }
            }
        });

        historyListView.setEmptyView(emptyView);
    }

    /**
     * Chooses the header and empty view by isSameCity. In the same city the header shows
     * currentAddress, so currentAddress must be non-null then. Saved addresses are queried by user
     * id and order city.
     */
    private void initHistoryList() {
        historyListLayout = findView(R.id.histroy_list_layout);
        historyListView = findView(R.id.histroy_list_view);
        historyListView.setOnItemClickListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        if (isSameCity()) {
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.same_city_outset_list_header, null, false);
            TextView currentPositionTextView = (TextView) layout.findViewById(R.id.location_description);
            currentPositionTextView.setText(currentAddress.getMainAddress());
            historyListView.addHeaderView(layout);
            initSameAreaEmptyView();
        } else {
            LinearLayout emptyView = findView(R.id.histroy_empty_different_area);
            historyListView.setEmptyView(emptyView);

            LinearLayout headerLayout = (LinearLayout) layoutInflater.inflate(R.layout.different_city_outset_list_header_layout, null, false);
            historyListView.addHeaderView(headerLayout);
        }

        List<AccountFavoriateAddress> histroyList = AccountFavoriateAddressManager.getInstance().queryFavoriateAddressForOutset(App.getInstance(),
                userId, cityForOrder);
        historyAdapter = new HistroyAddressAdapter(getActivity(), histroyList);
        historyListView.setAdapter(historyAdapter);
        historyListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the listener in publishListener, which every popFragment call in this class goes
     * through.
     */
    public void setPublishTransactionListener(PublishTransactionListener listener) {
        this.publishListener = listener;
    }

    /**
     * Description:收索结果的adapter
     */
    static class SearchAddressAdapter extends BaseAdapter {

        /**
         * Own list for the search adapter; the constructor and updateItems copy elements into it,
         * so later changes to a caller's list do not show up.
         */
        private List<AccountFavoriateAddress> items;

        private LayoutInflater inflater;

        public SearchAddressAdapter(Context context, List<AccountFavoriateAddress> addresses) {
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<AccountFavoriateAddress>();
            if (addresses != null && !addresses.isEmpty()) {
                items.addAll(addresses);
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder kept in the view tag; a null item would leave
         * the recycled row's previous text in place.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.outset_search_item_layout, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.location_title);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.location_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AccountFavoriateAddress item = (AccountFavoriateAddress) this.getItem(position);

            if (item != null) {
                holder.titleView.setText(item.getMainAddress());
                holder.descriptionView.setText(item.getViceAddress());
            }
            return convertView;
        }

        /**
         * Null or empty input empties the list, and notifyDataSetChanged lets the ListView switch
         * to its empty view.
         */
        public void updateItems(List<AccountFavoriateAddress> addresses) {
            this.items.clear();
            if (addresses != null && !addresses.isEmpty()) {
                this.items.addAll(addresses);
            }
            this.notifyDataSetChanged();
        }


        static class ViewHolder {
            TextView titleView;
            TextView descriptionView;
        }

    }

    /**
     * Adapter for saved addresses; its positions do not count the header, which is why onItemClick
     * subtracts one.
     */
    static class HistroyAddressAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<AccountFavoriateAddress> items = new ArrayList<AccountFavoriateAddress>();

        public HistroyAddressAdapter(Context context, List<AccountFavoriateAddress> addresses) {
            if (addresses != null && !addresses.isEmpty()) {
                items.addAll(addresses);
            }
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Only the main address is written to each row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.outset_histroy_item_layout, parent, false);
                viewHolder.locationView = (TextView) convertView.findViewById(R.id.location);
                viewHolder.prominentView = (ImageView) convertView.findViewById(R.id.prominent);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AccountFavoriateAddress item = (AccountFavoriateAddress) getItem(position);
            if (item != null) {
                viewHolder.locationView.setText(item.getMainAddress());
            }
            return convertView;
        }


        class ViewHolder {
            TextView locationView;

            ImageView prominentView;
        }
    }

    /**
     * Callbacks for the result of this screen; a current-location selection passes the
     * currentAddress object itself, while other selections pass new or adapter-held addresses.
     */
    public interface OnOutsetForSameCityEventListener {

        void onOutsetForSameCitySelected(AccountFavoriateAddress address);

        void onOutsetForSameCityBackAction();
    }

}
