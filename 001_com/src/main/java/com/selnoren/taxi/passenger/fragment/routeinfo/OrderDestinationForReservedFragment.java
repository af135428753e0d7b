/*
 * Lets the user pick a destination for a reserved ride, either from saved history addresses or by
 * a keyword search for points of interest in the given city, and passes the chosen address to a
 * selection listener. The keyword box decides which panel is visible: each non-empty edit starts a
 * POI search and shows the result list, while an empty box shows the history list. Search results
 * arrive in onPOISearched, are converted into AccountFavoriateAddress objects and given to the
 * search adapter. Tapping a row, or confirming the typed text, pops this screen and then notifies
 * the listener. The search manager created in onCreate must exist before the keyword box changes,
 * because the text watcher calls it.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderDestinationForReservedFragment extends BaseScreenFragment implements View.OnClickListener, AdapterView.OnItemClickListener, KDMapSearchManager.OnPOISearchListener {

    /**
     * Its text drives the whole screen through the watcher set in initSearchViews, and it is also
     * the source of the typed address used by confirmTypedAddress.
     */
    private EditText keywordsInput;

    private TextView emptyResultText;

    private ListView historyList;
    private ListView searchResultList;

    private FrameLayout historyLayout;
    private FrameLayout searchResultLayout;
    /**
     * Hidden at setup and while typing, and made visible only after the search button is pressed.
     */
    RelativeLayout searchEmptyHolder;

    private HistroyDestinationAdapter historyAdapter;
    private SearchDestinationAdapter searchAdapter;

    private PublishTransactionListener transactionListener;

    /**
     * Created in onCreate with this fragment as the listener, so results of every search started
     * here come back to onPOISearched.
     */
    KDMapSearchManager poiSearchManager;

    ImageButton clearButton;
    Button searchButton;
    Button confirmButton;
    private ImageButton backButton;

    /**
     * Stays null with the no-argument constructor; getFavoriteAddresses then returns null and the
     * history list stays empty.
     */
    String city;
    /**
     * Read from the current session at construction; empty or null means no history is loaded.
     */
    private String userId;
    /**
     * When set, its main address is put into the keyword box on start, which triggers a search.
     * confirmTypedAddress also reuses and mutates this object.
     */
    private AccountFavoriateAddress presetAddress;

    /**
     * May be null, in which case a selection only closes the screen.
     */
    private OrderDestinationFragment.OnTaxiDestinationSelectedListener destinationListener;

    /**
     * Only the user id is set here, so city, preset address and listener all stay null.
     */
    public OrderDestinationForReservedFragment() {
        super();
        UserSession session = App.getInstance().getUserSession();
        if (null != session) {
            userId = session.getUserId();
        }
    }

    /**
     * pickCityID is not stored; the city name is what the searches and the history query use.
     */
    public OrderDestinationForReservedFragment(FragmentManager fm, String pickCityID, String city, AccountFavoriateAddress presetAddress, OrderDestinationFragment.OnTaxiDestinationSelectedListener listener) {
        super(fm);
        this.city = city;
        UserSession session = App.getInstance().getUserSession();
        if (null != session) {
            userId = session.getUserId();
        }
        this.presetAddress = presetAddress;
        this.destinationListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.order_destination_for_reserved_layout;
    }

    /**
     * The order matters: showInitialView runs last because setting the keyword text fires the
     * watcher, which touches the layouts and holders found by the three init methods.
     */
    @Override
    public void onViewCreated() {
        initSearchViews();
        initResultViews();
        initHistoryList(userId);

        showInitialView();
    }

    /**
     * Returns null when there is no user id or no city; the history adapter treats null as an empty list.
     */
    private List<AccountFavoriateAddress> getFavoriteAddresses(String userId) {

        // Starts as null so that a missing user or city is passed on as null, which the history
        // adapter turns into an empty list.
        List<AccountFavoriateAddress> addresses = null;
        if (!TextUtils.isEmpty(userId) && null != city) {
            addresses = new ArrayList<AccountFavoriateAddress>();
            AccountFavoriateAddressManager manager = AccountFavoriateAddressManager.getInstance();
            // The history is looked up by the city name with its suffix added, the same form
            // convertPoiItem stores, so addresses picked from search can be found again here.
            List<AccountFavoriateAddress> history = manager.queryFavoriateAddressForDest(getActivityContext(), userId, getCityWithSuffix());
            addresses.addAll(history);
        }
        return addresses;
    }

    private void initSearchViews() {
        backButton = findView(R.id.back_button);
        backButton.setOnClickListener(this);

        searchButton = findView(R.id.search_button);
        searchButton.setOnClickListener(this);

        confirmButton = findView(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        clearButton = findView(R.id.clear_keywords);
        clearButton.setOnClickListener(this);

        keywordsInput = findView(R.id.search_keywords);
        keywordsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            // Runs for programmatic changes too, so setText in showInitialView and the clear
            // button both come through here.
            @Override
            public void afterTextChanged(Editable edit) {
                String keyword = edit.toString();
                if (!TextUtils.isEmpty(keyword)) {
                    searchEmptyHolder.setVisibility(View.INVISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                    // Each non-empty edit starts a new search without a progress dialog, unlike
                    // searchPoi below; results land in onPOISearched.
                    poiSearchManager.searchPoi(city, null, keyword, new PoiCityFilter(city));
                    showSearchResultView();
                } else {
                    //normal history
                    confirmButton.setVisibility(View.GONE);
                    // Emptying the box also undoes the state the search button set, swapping the
                    // confirm button back for a disabled search button.
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(false);
                    clearButton.setVisibility(View.GONE);
                    showHistoryView();
                }
            }
        });

        showSofyKeyboard(keywordsInput);
    }

    private void initResultViews() {
        emptyResultText = findView(R.id.empty_result_text);
        emptyResultText.setOnClickListener(this);
        searchResultLayout = findView(R.id.destination_search_layout);

        searchResultList = findView(R.id.destination_search_list);
        searchResultList.setOnItemClickListener(this);
        FrameLayout layout = findView(R.id.search_empty);
        searchResultList.setEmptyView(layout);

        searchEmptyHolder = findView(R.id.search_empty_holder);
        searchEmptyHolder.setVisibility(View.GONE);

        // Starts with no items; updateResults fills it when searches return.
        searchAdapter = new SearchDestinationAdapter(getActivityContext(), null);
        searchResultList.setAdapter(searchAdapter);
    }

    private void initHistoryList(String userId) {
        historyLayout = findView(R.id.destination_histroy_layout);
        historyList = findView(R.id.destination_histroy_list);
        historyList.setOnItemClickListener(this);

        LinearLayout emptyLayout = findView(R.id.histroy_empty);
        historyList.setEmptyView(emptyLayout);

        // The header takes list position 0, so onItemClick subtracts the header count before
        // asking the adapter for a row.
        View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.destination_header_layout, null, false);
        historyList.addHeaderView(view);

        List<AccountFavoriateAddress> addresses = getFavoriteAddresses(userId);

        historyAdapter = new HistroyDestinationAdapter(getActivityContext(), this.userId, addresses);
        historyList.setAdapter(historyAdapter);
    }

    private void showInitialView() {
        // For a non-empty main address, setText fires the watcher, which searches and shows
        // results; the call below then makes sure the result panel is visible.
        if (presetAddress != null) {
            String address = presetAddress.getMainAddress();
            keywordsInput.setText(address);
            showSearchResultView();
        } else {
            showHistoryView();
        }
    }

    private void searchPoi(String keywords) {
        hideSoftKeyboard();
        // The dialog stays up until onPOISearched dismisses it.
        showProgressDialog(this.getActivityContext().getString(R.string.order_destination_fragment_searching), true);
        poiSearchManager.searchPoi(city, null, keywords, new PoiCityFilter(city));
    }

    private void dismissSearch() {
        hideSoftKeyboard();
        publishListener.getPublishFragmentsManager().popFragment();
    }


    /**
     * The screen is popped before the listener is called, so the listener sees this fragment
     * already closed.
     */
    private void selectAddress(AccountFavoriateAddress address) {
        hideSoftKeyboard();
        publishListener.getPublishFragmentsManager().popFragment();

        if (destinationListener != null)
            destinationListener.onTaxiDestinationSelected(KDPoiType.UNDEFINED, address);
    }


    /**
     * With a preset, only its main address is overwritten and its other fields, such as
     * coordinates, are passed on unchanged. Without one, a new address carrying only the typed
     * text is sent.
     */
    private void confirmTypedAddress() {
        String keywords = keywordsInput.getText().toString();
        if (null == presetAddress) {
            presetAddress = new AccountFavoriateAddress();
        }
        presetAddress.setMainAddress(keywords);
        selectAddress(presetAddress);
    }


    @Override
    public void onClick(View v) {
        if (backButton == v) {
            KDUTManager.trackEvent("TCo");
            dismissSearch();
        } else if (searchButton == v) { //点击搜索按钮
            KDUTManager.trackEvent("TCq");
            searchPoi(keywordsInput.getText().toString());
            searchButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            searchEmptyHolder.setVisibility(View.VISIBLE);
        } else if (confirmButton == v) {
            KDUTManager.trackEvent("TCr");
            confirmTypedAddress();
        } else if (clearButton == v) {  //清空地点文本框
            // Clearing fires the watcher with empty text, which restores the history panel and the
            // search button.
            keywordsInput.setText(null);
        } else if (emptyResultText == v) {
            KDUTManager.trackEvent("TCt");
            confirmTypedAddress();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        poiSearchManager = new KDMapSearchManager(getActivity());
        poiSearchManager.setPoiSearchListener(this);
    }

    @Override
    public void onPOISearched(POISearchBuilder poiSearchBuilder, KDPoiResult poiResult, int KDStatusCode) {
        // Stays empty when nothing was found, so updateResults below clears the old rows and the
        // list falls back to its empty view.
        List<AccountFavoriateAddress> addresses = new ArrayList<AccountFavoriateAddress>();
        List<KDPoiItem> results = poiResult.getPois();
        if (results == null || results.isEmpty()) {
            String keyword = keywordsInput.getText().toString();
            String template = getActivityContext().getString(R.string.order_destination_no_result_text);
            // The template receives the typed keyword as its only format argument.
            String content = String.format(template, keyword);
            emptyResultText.setText(content);
        } else {
            int length = results.size();
            AccountFavoriateAddress address;
            for (int i = 0; i < length; ++i) {
                // Items that convertPoiItem rejects are left out, so the adapter may hold fewer
                // rows than the search returned.
                address = convertPoiItem(results.get(i));
                if (address != null) {
                    addresses.add(address);
                }
            }
        }
        searchAdapter.updateResults(addresses);
        // Called on every result, which closes the dialog opened by searchPoi and does nothing
        // harmful if none is showing.
        dismissProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search list has no header, so its position maps straight to the adapter index.
        if (parent == searchResultList) {
            KDUTManager.trackEvent("TCs");
            AccountFavoriateAddress address = (AccountFavoriateAddress) searchAdapter.getItem(position);
            if (null != address) {
                selectAddress(address);
            }
        } else if (parent == historyList) {
            KDUTManager.trackEvent("TCp");
            // For example, tapping the first address at list position 1 gives adapter index 0;
            // tapping the header gives -1, for which getItem returns null and nothing happens.
            position -= historyList.getHeaderViewsCount();
            AccountFavoriateAddress address = (AccountFavoriateAddress) historyAdapter.getItem(position);
            if (null != address) {
                selectAddress(address);
            }
        }
    }

    /**
     * Adds the suffix character only if it is missing, so a name with the suffix is unchanged and
     * a name without it gains one; city must not be null here.
     */
    private String getCityWithSuffix() {
        StringBuilder builder = new StringBuilder(city);
        if (!city.endsWith("市")) {
            builder.append("市");
        }
        return builder.toString();
    }

    /**
     * A missing item, missing coordinates or no session yield null instead of a filled address.
     */
    private AccountFavoriateAddress convertPoiItem(KDPoiItem search) {
        // Fields are filled only after the checks below pass; otherwise null is returned and the
        // caller skips the item.
        AccountFavoriateAddress address = new AccountFavoriateAddress();
        UserSession session = App.getInstance().getUserSession();
        if (search == null || search.getLatLng() == null || session == null) {
            return null;
        }
        address.setUserId(session.getUserId());
        address.setMainAddress(search.getTitle());
        address.setViceAddress(search.getSnippet());
        // Uses the suffixed city name so the saved form matches what getFavoriteAddresses queries
        // with.
        address.setCityName(getCityWithSuffix());
        address.setDistrict(search.getAdName());

        KDLatLng latLng = search.getLatLng();
        address.setAddressLatBD(latLng.getLatitude());
        address.setAddressLngBD(latLng.getLongitude());

        // Weight 0 means not checked in the history list, so results enter that ordering below any
        // checked address.
        address.setWeight(0);
        address.setAddressType(2);
        // Stamped with the current server time, which the history comparator uses to order
        // addresses of equal weight.
        address.setLastAccessTimeStamp(TimeUtils.currentServerTime());
        return address;
    }

    /**
     * The two panels are kept exclusive: each of these methods hides one layout and shows the
     * other.
     */
    final void showHistoryView() {
        searchResultLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
    }

    final void showSearchResultView() {
        historyLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the inherited listener whose fragment manager dismissSearch and selectAddress use to
     * pop this screen, so it must be set before either runs.
     */
    public void setPublishTransactionListener(PublishTransactionListener listener) {
        publishListener = listener;
    }

    /**
     * The adapter for histroy destination locations
     * User can check or uncheck a location, checked means collected
     */
    static class HistroyDestinationAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        private LayoutInflater inflater;
        private String userId;
        private List<AccountFavoriateAddress> addresses;

        public HistroyDestinationAdapter(Context context, String userId, List<AccountFavoriateAddress> addresses) {
            this.userId = userId;
            inflater = LayoutInflater.from(context);
            // Keeps its own copy, so sorting on a check change reorders this list and not the
            // caller's.
            this.addresses = new ArrayList<AccountFavoriateAddress>();
            if (null != addresses && !addresses.isEmpty()) {
                this.addresses.addAll(addresses);
            }
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null outside the range instead of throwing, which lets onItemClick ignore
            // the header's -1 position.
            if (position >= 0 && position < addresses.size()) {
                return addresses.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.destination_histroy_item_layout, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.location_title);
                holder.collectedCheckBox = (CheckBox) convertView.findViewById(R.id.location_collected);
                holder.collectedCheckBox.setOnCheckedChangeListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AccountFavoriateAddress address = (AccountFavoriateAddress) getItem(position);
            if (null != address) {
                holder.titleView.setText(address.getMainAddress());
                // binding a recycled row must not be taken for a user toggle
                holder.collectedCheckBox.setOnCheckedChangeListener(null);
                holder.collectedCheckBox.setChecked(address.getWeight() == 1 ? true : false);
                holder.collectedCheckBox.setOnCheckedChangeListener(this);
                // The row index is stored on the checkbox because one listener serves all rows and
                // needs to know which address was toggled.
                holder.collectedCheckBox.setTag(position);
            }

            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton compound, boolean pinned) {
            // The tag is the position from the last binding; notifyDataSetChanged below rebinds
            // the rows so tags follow the new order after sorting.
            Integer position = (Integer) compound.getTag();
            if (null != position && position < addresses.size()) {
                AccountFavoriateAddress address = addresses.get(position);
                if (pinned) {
                    KDUTManager.trackEvent("TBg");
                    address.setWeight(1);
                } else {
                    KDUTManager.trackEvent("TBh");
                    address.setWeight(0);
                }
                address.setLastAccessTimeStamp(TimeUtils.currentServerTime());
                AccountFavoriateAddressManager manager = AccountFavoriateAddressManager.getInstance();
                // The changed weight and time are saved before the list is re-sorted.
                manager.updateFavoriateAddressForPin(App.getInstance(), userId, address);
                // Ascending sort then reverse gives descending order. For example A (weight 0,
                // time 5), B (1, 2), C (0, 9) sort to A, C, B and reverse to B, C, A.
                Collections.sort(addresses, new HistroyDestinationComparator());
                Collections.reverse(addresses);
                notifyDataSetChanged();
            }
        }

        /**
         * Cached in the row's tag so recycled rows skip the view lookups.
         */
        static class ViewHolder {
            CheckBox collectedCheckBox;
            TextView titleView;
        }


        /*************************************************************************
         * user's history address comparator, orders by weight first and then
         * by last access time; the adapter reverses the sorted list so that
         * checked and most recently accessed locations rank first
         *************************************************************************/
        static class HistroyDestinationComparator implements Comparator {

            @Override
            public int compare(Object one, Object another) {
                // The raw Comparator casts both arguments, so the list must hold only
                // AccountFavoriateAddress objects.
                return compareAddresses((AccountFavoriateAddress) one, (AccountFavoriateAddress) another);
            }

            public int compareAddresses(AccountFavoriateAddress one, AccountFavoriateAddress another) {
                int oneWeight = one.getWeight();
                int anotherWeight = another.getWeight();
                int order = 0;
                if (oneWeight != anotherWeight) {
                    // Weights differ here, so the sign of the difference alone decides the order;
                    // for weights 1 and 0 this gives 1.
                    order = oneWeight - anotherWeight;
                } else {
                    long updateTime = one.getLastAccessTimeStamp();
                    long anotherUpdateTime = another.getLastAccessTimeStamp();
                    if (updateTime != anotherUpdateTime) {
                        long result = updateTime - anotherUpdateTime;
                        // Reduced to the sign instead of cast to int, so a large time gap cannot
                        // overflow; equal times leave order at 0.
                        order = result > 0 ? 1 : -1;
                    }
                }
                return order;
            }
        }
    }

    static class SearchDestinationAdapter extends BaseAdapter {

        /**
         * Replaced as a whole on each search by updateResults; it never shares the caller's list.
         */
        private List<AccountFavoriateAddress> addresses;
        private LayoutInflater inflater;

        public SearchDestinationAdapter(Context context, List<AccountFavoriateAddress> entities) {
            addresses = new ArrayList<AccountFavoriateAddress>();
            if (null != entities && !entities.isEmpty()) {
                addresses.addAll(entities);
            }
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike the history adapter, there is no range check here; the search list has no
            // header, so click positions stay in range.
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.destination_address_item_layout, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.location_title);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.location_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AccountFavoriateAddress address = addresses.get(position);
            if (null != address) {
                holder.titleView.setText(address.getMainAddress());
                holder.descriptionView.setText(address.getViceAddress());
            }
            return convertView;
        }

        public void updateResults(List<AccountFavoriateAddress> results) {
            // Clearing first means a null or empty result removes the previous search's rows.
            addresses.clear();
            if (null != results && !results.isEmpty()) {
                addresses.addAll(results);
            }
            notifyDataSetChanged();
        }

        static class ViewHolder {
            TextView titleView;
            TextView descriptionView;
        }
    }

}
