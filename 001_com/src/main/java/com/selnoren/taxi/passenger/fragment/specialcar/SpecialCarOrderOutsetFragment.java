/*
 * Lets the user pick a special-car pickup point from a quick-search view that switches between
 * history, search and plain modes. Typing or the done button sends a POI search limited to
 * cityName through KDMapSearchManager, and its onPOISearched callback turns the results into
 * AccountFavoriateAddress items. With an empty keyword, saved outset addresses load on a
 * background AsyncTask instead. A pick from search results, history, hot places or the current
 * location becomes an AccountFavoriateAddress and goes once to the
 * OnSpecialCarOutsetSelectedListener, then the fragment pops back to the route screen.
 * searchManager is built in onCreate and must exist before onViewCreated can start a search.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarHotPlaceManager;
import com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.QuickSearchView;
import com.selnoren.taxi.passenger.view.helper.IntelligentAddressHelper;
import com.selnoren.taxi.passenger.view.specialcar.SpecialCarOutsetQuickSearchView;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences lint's rule against fragments with non-default constructors, which this
 * class uses to pass in the city and the keyword.
 */
@SuppressLint("ValidFragment")
public class SpecialCarOrderOutsetFragment extends BaseScreenFragment implements SpecialCarHotPlaceManager.OnHotPlaceChangeListener, QuickSearchView.OnQuickSearchListener, KDMapSearchManager.OnPOISearchListener {

    /**
     * Arguments key for the keyword the screen opens with; onAddressPicked reads it again to
     * compare it with the chosen address.
     */
    private static final String KEY_SEARCH_KEYWORD = "search_keyword";
    SpecialCarOutsetQuickSearchView quickSearchView;
    /**
     * Set only after a history query returns at least one address; once it is true, loadHistory
     * stops querying storage.
     */
    boolean historyLoaded;
    private KDMapSearchManager searchManager;
    /**
     * City that every POI search is limited to through PoiCityFilter; it is also the base of the
     * city passed to the history query and the city stored in each built address.
     */
    String cityName;
    /**
     * True when the app's current city name starts with cityName; it decides whether the
     * current-location row and history are offered. It stays false when the current city name is
     * empty.
     */
    boolean inCurrentCity;
    /**
     * Cleared after its first notification, so the listener hears at most one pick unless it is
     * set again.
     */
    private OnSpecialCarOutsetSelectedListener selectedListener;

    // Dismisses the searching dialog if the POI search does not answer in time
    private Runnable searchTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (isAdded()) {
                dismissProgressDialog();
            }
        }
    };

    public interface OnSpecialCarOutsetSelectedListener {

        /**
         * 特车用车地点改变
         */
        void onSpecialCarOutsetSelected(KDPoiType poiType, AccountFavoriateAddress address);
    }

    public SpecialCarOrderOutsetFragment() {
    }


    public SpecialCarOrderOutsetFragment(FragmentManager fragmentManager) {
        this(fragmentManager, App.getInstance().getCityConfigManager().getCityName());
    }

    public SpecialCarOrderOutsetFragment(FragmentManager fragmentManager, String cityName) {
        this(fragmentManager, cityName, "");
    }

    /**
     * The keyword goes into the arguments bundle rather than a field. Example: a current city
     * "Hangzhou City" with cityName "Hangzhou" gives inCurrentCity true, while cityName "Ningbo"
     * gives false.
     */
    public SpecialCarOrderOutsetFragment(FragmentManager fragmentManager, String cityName, String keyword) {
        super(fragmentManager);
        this.cityName = cityName;
        String currentCityName = App.getInstance().getCityConfigManager().getCityName();
        if (!TextUtils.isEmpty(currentCityName)) {
            inCurrentCity = currentCityName.startsWith(cityName);
        }
        Bundle args = new Bundle();
        args.putString(KEY_SEARCH_KEYWORD, keyword);
        setArguments(args);
    }

    private PublishTransactionListener transactionListener;

    public void setPublishTransactionListener(PublishTransactionListener listener) {
        publishListener = listener;
    }

    /**
     * A non-empty keyword is shown and searched at once, and the view switches to plain mode. With
     * no keyword, the view stays plain outside the current city. Inside it, a virtual
     * current-location row is added in history mode, but only when a current location exists.
     */
    private void setupQuickSearchView(String keyword) {
        quickSearchView = (SpecialCarOutsetQuickSearchView) this.findView(R.id.order_outset_quick_search);
        quickSearchView.setOnQuickSearchListener(this);
        quickSearchView.setKeywordHint(R.string.order_outset_fragment_hints);
        quickSearchView.setDoneButtonText(R.string.order_outset_fragment_search);
        CurrentLocationFrom currentLocation = App.getInstance().getLocationManager().getCurrentLocationFrom();
        quickSearchView.updateCurrentLocationView(currentLocation);
        if (!TextUtils.isEmpty(keyword)) {
            quickSearchView.setKeyword(keyword);
            // Relies on searchManager already being built in onCreate; the results arrive in
            // onPOISearched.
            searchManager.searchPoi(cityName, "", keyword, new PoiCityFilter(cityName));
            quickSearchView.changeToPlainMode();
        } else if (!inCurrentCity) {
            quickSearchView.changeToPlainMode();
        } else {
            // 如果是在本城市，就把当前位置加添加到联想列表里
            CurrentLocationFrom from = App.getInstance().getLocationManager().getCurrentLocationFrom();
            if (from != null) {
                quickSearchView.initVirtualCurrentLocationViews(from.address);
                quickSearchView.changeToHistroyMode();
            }
        }
    }

    /**
     * Queries saved outset addresses for the user and city off the UI thread, then fills the
     * history list on the UI thread. Once a non-empty result has been seen, later calls skip the
     * query and pass null to the view.
     */
    private void loadHistory() {
        if (!this.historyLoaded) {
            new AsyncTask<Context, Void, AccountFavoriateAddress[]>() {

                @Override
                protected AccountFavoriateAddress[] doInBackground(Context... params) {
                    return loadAddresses(params);
                }

                protected AccountFavoriateAddress[] loadAddresses(Context... params) {
                    UserSession session = App.getInstance().getUserSession();
                    if (session != null) {
                        String userId = session.getUserId();
                        String city = cityName;
                        // The query expects the city with a trailing suffix character, which is
                        // appended only when cityName lacks it, so a name that already ends with
                        // it is not doubled.
                        if (!cityName.endsWith("\u5e02")) {
                            city = cityName + "\u5e02";
                        }
                        List<AccountFavoriateAddress> addresses = AccountFavoriateAddressManager.getInstance().queryFavoriateAddressForOutset(App.getInstance(), userId, city);
                        if (addresses != null && !addresses.isEmpty()) {
                            return addresses.toArray(new AccountFavoriateAddress[addresses.size()]);
                        }
                    }
                    // null stands for no session, a null list and an empty list alike.
                    return null;
                }

                @Override
                protected void onPostExecute(AccountFavoriateAddress[] result) {
                    if (result != null && result.length > 0) {
                        // An empty result leaves historyLoaded false, so the next empty-keyword
                        // event queries again.
                        historyLoaded = true;
                    }
                    quickSearchView.changeOutsetToHistroyMode(result);
                    // The query can finish after the user has started typing, so the
                    // current-location row is re-added only while the keyword is still empty. An
                    // unknown location gives an empty label.
                    if (TextUtils.isEmpty(quickSearchView.getKeyword()) && inCurrentCity) {
                        CurrentLocationFrom from = App.getInstance().getLocationManager().getCurrentLocationFrom();
                        String text = from != null ? from.address : "";
                        quickSearchView.initVirtualCurrentLocationViews(text);
                    }
                }
            }.execute(getActivityContext().getApplicationContext());
        } else {
            quickSearchView.changeOutsetToHistroyMode((AccountFavoriateAddress[]) null);
        }
    }

    /**
     * Hides the keyboard, then pops this fragment and hands both flags in a bundle to the fragment
     * below.
     */
    private void returnToRoute() {
        hideSoftKeyboard();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putBoolean("un_locate_from_next", true);
        fragmentArgs.putBoolean("from_sp_roustinto", true);
        publishListener.getPublishFragmentsManager().popFragmentWithBundle(fragmentArgs);
    }

    /**
     * When the screen opened with a keyword that differs, ignoring case, from the chosen main
     * address, the chosen name is passed to IntelligentAddressHelper. An empty keyword skips this
     * step.
     */
    private void onAddressPicked(KDPoiType poiType, AccountFavoriateAddress address) {
        String keyword = this.getArguments().getString(KEY_SEARCH_KEYWORD);
        if (!TextUtils.isEmpty(keyword) && !keyword.equalsIgnoreCase(address.getMainAddress())) {
            IntelligentAddressHelper.setFillPlace(address.getMainAddress());
        }
        if (selectedListener != null) {
            selectedListener.onSpecialCarOutsetSelected(poiType, address);
            selectedListener = null;
        }
        returnToRoute();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.specialcar_outset_layout;
    }

    @Override
    public void onViewCreated() {
        // Setup runs before loadHistory because loadHistory's callback reads the keyword that
        // setup may have filled in.
        setupQuickSearchView(getArguments().getString(KEY_SEARCH_KEYWORD));
        loadHistory();
    }

    @Override
    public void onBackButtonClicked() {
        KDUTManager.trackEvent("BCh");
        GardeviaUploader.uploadEvent("BDa");
        returnToRoute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchManager = new KDMapSearchManager(getActivity());
        searchManager.setPoiSearchListener(this);
    }

    /**
     * Starts a search for the typed keyword behind a searching dialog. onPOISearched dismisses the
     * dialog, and searchTimeoutTask dismisses it after 15 * 1000 = 15000 ms if no answer comes.
     */
    @Override
    public void onDoneButtonClicked() {
        String keyword = quickSearchView.getKeyword().toString();
        searchManager.searchPoi(cityName, "", keyword, new PoiCityFilter(cityName));
        hideSoftKeyboard();
        showProgressDialog(getActivityContext().getString(R.string.order_destination_fragment_searching), true);
        Handler hander = getUiHandler();
        // Removing the earlier timeout first keeps repeated taps from leaving several timers, so
        // only the latest 15-second window counts.
        hander.removeCallbacks(searchTimeoutTask);
        hander.postDelayed(searchTimeoutTask, 15 * 1000L);
        GardeviaUploader.uploadEvent("BDb");
        KDUTManager.trackEvent("BCk");
    }

    /**
     * Non-empty text searches as the user types and clears the history and current-location rows.
     * Empty text shows mode 2 only when a city is set and it is not the current city. Otherwise
     * the view shows mode 1 with history, which queries again if none was found before.
     */
    @Override
    public void onKeywordsChanged(String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            // keyword is not empty, we use searchview
            searchManager.searchPoi(cityName, "", keywords, new PoiCityFilter(cityName));
            quickSearchView.changeToPlainMode();
            quickSearchView.closeVirtualCurrentLocationViews();
            quickSearchView.changeOutsetToSearchMode((AccountFavoriateAddress[]) null);
        } else {
            if (!(TextUtils.isEmpty(cityName) || inCurrentCity)) {
                quickSearchView.setOutsetSearchViewMode(2);
            } else {
                quickSearchView.setOutsetSearchViewMode(1);
                quickSearchView.changeToHistroyMode();
                loadHistory();
            }
        }
    }

    /**
     * A null address means the current-location row was tapped. Favorite-address and hot-place
     * objects become AccountFavoriateAddress, and an object of any other class is ignored.
     */
    @Override
    public void onLocationSelected(int position, KDPoiType poiType, Object address) {
        if (address != null) {
            if (address instanceof AccountFavoriateAddress) {
                if (poiType == KDPoiType.HISTORY) {
                    KDUTManager.trackEvent("BCj");
                } else if (poiType == KDPoiType.SEARCH) {
                    KDUTManager.trackEvent("BCl");
                }
                onAddressPicked(poiType, (AccountFavoriateAddress) address);
            } else if (address instanceof HotPlaceResult) {
                onAddressPicked(poiType, fromHotPlaceResult((HotPlaceResult) address));
            }
        } else {
            // 点击当前位置
            CurrentLocationFrom locationFrom = App.getInstance().getLocationManager().getCurrentLocationFrom();
            // The location is used only with a positive latitude and longitude and a non-empty
            // address. For example, a latitude of 0.0 or an empty address shows the toast instead.
            if (locationFrom != null && locationFrom.latLng.getLatitude() > 0 && locationFrom.latLng.getLongitude() > 0
                    && !TextUtils.isEmpty(locationFrom.address)) {

                onAddressPicked(poiType, fromCurrentLocation(locationFrom));
                KDUTManager.trackEvent("BCi");
            } else {
                showToast(getString(R.string.specialcar_outset_without_current_location));
            }
        }
    }


    @Override
    public void onSearchEmptyViewClicked() {
    }

    /**
     * Maps a search result to an address. It returns null for a null item, an item without
     * coordinates or a missing session, and onPOISearched drops those.
     */
    private AccountFavoriateAddress fromPoiItem(KDPoiItem item) {
        UserSession session = App.getInstance().getUserSession();
        if (item == null || item.getLatLng() == null || session == null) {
            return null;
        }
        AccountFavoriateAddress accountFavoriateAddress = new AccountFavoriateAddress();
        accountFavoriateAddress.setUserId(session.getUserId());
        accountFavoriateAddress.setCityName(getCityName());
        accountFavoriateAddress.setMainAddress(item.getTitle());
        accountFavoriateAddress.setViceAddress(item.getSnippet());
        accountFavoriateAddress.setDistrict(item.getAdName());
        accountFavoriateAddress.setAddressLatBD(item.getLatLng().getLatitude());
        accountFavoriateAddress.setAddressLngBD(item.getLatLng().getLongitude());
        // All three converters give every built address weight 0, address type 1 and the server's
        // current time as its last access.
        accountFavoriateAddress.setWeight(0);
        accountFavoriateAddress.setAddressType(1);
        accountFavoriateAddress.setLastAccessTimeStamp(TimeUtils.currentServerTime());
        return accountFavoriateAddress;
    }


    /**
     * A hot place carries only one address line, so the secondary line is left empty.
     */
    private AccountFavoriateAddress fromHotPlaceResult(HotPlaceResult hotPlaceResult) {
        UserSession session = App.getInstance().getUserSession();
        if (hotPlaceResult == null || session == null) {
            return null;
        }
        AccountFavoriateAddress accountFavoriateAddress = new AccountFavoriateAddress();
        accountFavoriateAddress.setUserId(session.getUserId());
        accountFavoriateAddress.setMainAddress(hotPlaceResult.getAddr());
        accountFavoriateAddress.setViceAddress("");
        accountFavoriateAddress.setCityName(getCityName());
        accountFavoriateAddress.setAddressLatBD(hotPlaceResult.getLat());
        accountFavoriateAddress.setAddressLngBD(hotPlaceResult.getLng());
        accountFavoriateAddress.setWeight(0);
        accountFavoriateAddress.setAddressType(1);
        accountFavoriateAddress.setLastAccessTimeStamp(TimeUtils.currentServerTime());
        return accountFavoriateAddress;
    }

    private AccountFavoriateAddress fromCurrentLocation(CurrentLocationFrom currentLocation) {
        UserSession session = App.getInstance().getUserSession();
        if (session == null || currentLocation == null) {
            return null;
        }
        AccountFavoriateAddress addressFavoriateAddress = new AccountFavoriateAddress();
        addressFavoriateAddress.setMainAddress(currentLocation.address);
        addressFavoriateAddress.setViceAddress("");
        addressFavoriateAddress.setCityName(getCityName());
        addressFavoriateAddress.setUserId(session.getUserId());
        addressFavoriateAddress.setAddressLatBD(currentLocation.latLng.getLatitude());
        addressFavoriateAddress.setAddressLngBD(currentLocation.latLng.getLongitude());
        addressFavoriateAddress.setWeight(0);
        addressFavoriateAddress.setAddressType(1);
        addressFavoriateAddress.setLastAccessTimeStamp(TimeUtils.currentServerTime());
        return addressFavoriateAddress;
    }

    private String getCityName() {
        StringBuilder builder = new StringBuilder(cityName);
        if (!cityName.endsWith("")) {
            builder.append("");
        }
        return builder.toString();
    }

    /**
     * Builds the list from every POI that converts and shows it in search mode. When there are no
     * results, search mode is forced only while the done-button dialog is up, so an empty
     * as-you-type search does not switch the view; the list is cleared in both cases.
     */
    @Override
    public void onPOISearched(POISearchBuilder builder, KDPoiResult result, int rCode) {
        List<KDPoiItem> poiItems = result.getPois();
        if (poiItems != null && !poiItems.isEmpty()) {
            ArrayList<AccountFavoriateAddress> dataList = new ArrayList<AccountFavoriateAddress>();
            AccountFavoriateAddress entity = null;
            int length = poiItems.size();
            for (int i = 0; i < length; i++) {
                entity = fromPoiItem(poiItems.get(i));
                if (entity != null) {
                    dataList.add(entity);
                }
            }
            quickSearchView.changeOutsetToSearchMode(dataList);
            quickSearchView.changeToSearchMode();
        } else {
            if (isProgressDialogShowing()) {
                quickSearchView.changeToSearchMode();
            }
            quickSearchView.changeOutsetToSearchMode((AccountFavoriateAddress[]) null);
            // Outside the current city, the done button's label is set back to the search text.
            if (!inCurrentCity) {
                quickSearchView.setDoneButtonText(R.string.order_outset_fragment_search);
            }
        }
        // Runs on every answer, so the dialog closes whether or not results came back.
        // searchTimeoutTask still runs later and calls dismiss again.
        dismissProgressDialog();
    }

    @Override
    public void onHotPlaceChanged(String cityName, List<HotPlaceResult> hotPlaceResults) {
        List<HotPlaceResult> tempList = new ArrayList<HotPlaceResult>();
        if (hotPlaceResults != null) {
            for (HotPlaceResult result : hotPlaceResults) {
                int type = result.getType();
                if (type == 1 || type == 2) {
                    tempList.add(result);
                }
            }
        }
        quickSearchView.changeOutsetToTrafficHubMode(tempList);
    }

    @Override
    public boolean onKeyBackPress() {
        if (!super.onKeyBackPress()) {
            returnToRoute();
        }
        return true;
    }

    public void setSpecialCarOrderOutsetSelectedListener(OnSpecialCarOutsetSelectedListener listener) {
        selectedListener = listener;
    }
}
