/*
 * Lets the passenger pick a pickup point for a taxi order. When the view is created, the search
 * box is filled with the order's current origin and the list shows POIs near the reverse-geocoded
 * current location. Typing runs a POI search limited to the city, and its results replace the
 * list; clearing the text brings back the nearby list. A choice is logged through the taxi
 * handler, written into the shared order info and passed to the listener after the fragment pops
 * itself. The choice can be a list row, the current-location row, or free text confirmed with the
 * done button. poiBeans, outsetSource, outsetFlag and locationIndex are shared state: each list
 * refresh resets them, and the logging calls read them.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.POIBean;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.OutsetQuickSearchView;
import com.selnoren.taxi.passenger.view.QuickSearchView;
import com.selnoren.taxi.passenger.view.helper.IntelligentAddressHelper;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns off the lint check that fragments need a no-argument constructor, because this one is only
 * built with a fragment manager, an order and a listener.
 */
@SuppressLint("ValidFragment")
public class OrderOutsetFragment extends BaseScreenFragment implements QuickSearchView.OnQuickSearchListener,
        KDMapSearchManager.OnPOISearchListener {

    public static final String ORDER_OUTSIDE_CHANGED = "order_outside_changed";

    private String cityName;
    private OutsetQuickSearchView quickSearchView;

    private BaseOrderInfo orderInfo;

    /**
     * Set once the user empties the search box. Confirming typed text then calls pushPoiIndex
     * instead of recordPoiSearch.
     */
    private boolean keywordCleared;

    /**
     * True while initSearchView fills in the keyword, so the next onKeywordsChanged callback
     * neither starts a search nor resets the list. onKeywordsChanged clears it on every call.
     */
    private boolean keywordChangeSuppressed;

    private KDMapSearchManager mapSearchManager;

    private PublishTransactionListener transactionListener;
    private OnTaxiOutsetSelectedListener outsetSelectedListener;

    /**
     * Name and coordinates of each row currently listed, in display order, so locationIndex points
     * into it when recordPoiSearch logs a choice. Cleared and rebuilt on every list refresh.
     */
    private List<POIBean> poiBeans;

    /**
     * outsetSource and outsetFlag are passed as-is to recordPoiSearch. Refreshes set them to 1 and
     * 3, the current-location row sets the flag to 0, and confirmed free text sets it to -1.
     */
    private int outsetSource;
    private int outsetFlag;
    /**
     * Index of the chosen list row, or -1 when no row was picked, for example when the
     * current-location row is chosen.
     */
    private int locationIndex = -1;

    /**
     * When set and different from the chosen main address, notifyAddressSelected reports the
     * chosen address to IntelligentAddressHelper.
     */
    private String orderOutsetKeyword;

    /**
     * The order info is shared and edited in place when a pickup is chosen, so the caller sees the
     * new origin after the fragment pops.
     */
    public OrderOutsetFragment(FragmentManager fragmentManager, BaseOrderInfo info,
            OnTaxiOutsetSelectedListener onTaxiOutsetSelectedListener) {
        super(fragmentManager);
        this.orderInfo = info;
        this.outsetSelectedListener = onTaxiOutsetSelectedListener;

        this.poiBeans = new ArrayList<POIBean>();
    }

    public void setPublishTransactionListener(PublishTransactionListener listener) {
        this.publishListener = listener;
    }

    public void setOrderOutsetKeyword(String keyword) {
        this.orderOutsetKeyword = keyword;
    }

    /**
     * 初始化快速搜索框
     */
    private void initSearchView() {
        quickSearchView = findView(R.id.order_outset_quick_search);
        quickSearchView.setOnQuickSearchListener(this);

        // Raised before setKeyword so that filling in the existing origin does not start a POI
        // search.
        keywordChangeSuppressed = true;
        quickSearchView.setDoneButtonText(R.string.order_outset_fragment_search);
        quickSearchView.setKeywordHint(R.string.order_outset_fragment_hints);
        quickSearchView.setKeyword(orderInfo.getFrom());
        quickSearchView.changeToPlainMode();
    }

    /**
     * Builds the nearby pickup list from the cached reverse-geocode result. If there is no address
     * or no POI list, it returns and leaves the view and state unchanged. Items that
     * toFavoriteAddress rejects are left out of both addrList and poiBeans, so the two stay
     * index-aligned with the displayed rows.
     */
    private void loadNearbyPois() {
        KDRegeocodeAddress address = App.getInstance().getLocationManager().getRegeocodeAddress();
        if (address == null)
            return;
        List<KDPoiItem> poiAddresses = address.getPois();
        if (poiAddresses == null)
            return;
        outsetSource = 1;
        outsetFlag = 3;
        poiBeans.clear();
        // District and township are joined with no separator, and every row shows this joined
        // string as its secondary line in place of its own snippet.
        String viceAddress = address.getDistrict() + address.getTownship();
        int size = poiAddresses.size();
        // 上车地列表
        List<AccountFavoriateAddress> addrList = new ArrayList<AccountFavoriateAddress>();
        for (int i = 0; i < size; i++) {
            AccountFavoriateAddress favorite = toFavoriteAddress(poiAddresses.get(i));
            if (favorite == null) {
                continue;
            }
            favorite.setViceAddress(viceAddress);
            addrList.add(favorite);
            POIBean poi = new POIBean();
            poi.setName(favorite.getMainAddress());
            poi.setLat(favorite.getAddressLatBD());
            poi.setLng(favorite.getAddressLngBD());
            poiBeans.add(poi);
        }
        quickSearchView.changeOutsetToPOIMode(addrList);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.order_outset_layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.cityName = ((PublishActivity) activity).getCityConfigManager().getCityName();
        mapSearchManager = new KDMapSearchManager(activity);
        mapSearchManager.setPoiSearchListener(this);
    }

    @Override
    public void onViewCreated() {
        initSearchView();
        loadNearbyPois();
    }

    /**
     * Converts a POI into an address row. It returns null when the item, its coordinates or the
     * user session is missing. The coordinates are copied unchanged from the POI's latLng into the
     * BD fields, and the timestamp comes from server time.
     */
    private AccountFavoriateAddress toFavoriteAddress(KDPoiItem address) {
        UserSession userSession = App.getInstance().getUserSession();
        if (address == null || userSession == null || address.getLatLng() == null) {
            return null;
        }

        AccountFavoriateAddress retVal = new AccountFavoriateAddress();

        retVal.setCityName(getCityName());
        retVal.setMainAddress(address.getTitle());
        retVal.setViceAddress(address.getSnippet());
        retVal.setUserId(userSession.getUserId());
        retVal.setDistrict(address.getAdName());

        KDLatLng latLng = address.getLatLng();
        retVal.setAddressLatBD(latLng.getLatitude());
        retVal.setAddressLngBD(latLng.getLongitude());

        retVal.setWeight(0);
        retVal.setAddressType(1);
        retVal.setLastAccessTimeStamp(TimeUtils.currentServerTime());

        return retVal;
    }

    /**
     * Builds an address for free text the user typed. The text has no coordinates of its own, so
     * the order's current lat and lng are reused. It returns null for empty text, a null order or
     * no session.
     */
    private AccountFavoriateAddress buildFavoriteAddress(String guessAddress,
            BaseOrderInfo orderInfo) {
        UserSession userSession = App.getInstance().getUserSession();
        if (TextUtils.isEmpty(guessAddress) || orderInfo == null || userSession == null) {
            return null;
        }

        AccountFavoriateAddress retVal = new AccountFavoriateAddress();
        retVal.setCityName(getCityName());
        retVal.setMainAddress(guessAddress);
        retVal.setViceAddress("");
        retVal.setUserId(userSession.getUserId());

        retVal.setWeight(0);
        retVal.setAddressType(1);
        retVal.setLastAccessTimeStamp(TimeUtils.currentServerTime());

        double lat = orderInfo.getLat();
        double lng = orderInfo.getLng();

        retVal.setAddressLatBD(lat);
        retVal.setAddressLngBD(lng);

        return retVal;
    }

    /**
     * Runs the same steps as loadNearbyPois. It is called when the keyword is cleared, so the list
     * goes back to the nearby POIs and the refresh codes 1 and 3 are restored.
     */
    private void resetToNearbyPois() {
        KDRegeocodeAddress address = App.getInstance().getLocationManager().getRegeocodeAddress();
        if (address == null)
            return;
        List<KDPoiItem> poiAddresses = address.getPois();
        if (poiAddresses == null)
            return;
        outsetSource = 1;
        outsetFlag = 3;
        poiBeans.clear();
        String viceAddress = address.getDistrict() + address.getTownship();
        int size = poiAddresses.size();
        // 上车地列表
        List<AccountFavoriateAddress> addrList = new ArrayList<AccountFavoriateAddress>();
        for (int i = 0; i < size; i++) {
            AccountFavoriateAddress favorite = toFavoriteAddress(poiAddresses.get(i));
            if (favorite == null) {
                continue;
            }
            favorite.setViceAddress(viceAddress);
            addrList.add(favorite);
            POIBean poi = new POIBean();
            poi.setName(favorite.getMainAddress());
            poi.setLat(favorite.getAddressLatBD());
            poi.setLng(favorite.getAddressLngBD());
            poiBeans.add(poi);
        }
        quickSearchView.changeOutsetToPOIMode(addrList);
    }

    @Override
    public void onBackButtonClicked() {
        GardeviaUploader.sendEvent("TNa");
        KDUTManager.trackEvent("TAa");
        hideSoftKeyboard();
        Bundle args = new Bundle();
        // Same result bundle as notifyAddressSelected and onKeyBackPress, handed to the fragment
        // shown after this one is popped.
        args.putBoolean("un_locate_from_next", true);
        args.putBoolean("from_taxi_roustinto", true);
        publishListener.getPublishFragmentsManager().popFragmentWithBundle(args);
        // Called after popping, so backing out drops the POI index the taxi handler had recorded.
        publishListener.getPublishOrderManager().getTaxiHandler().clearPoiIndex();
    }

    /**
     * The done button has two states, told apart only by its label text. With the search label it
     * runs a search and relabels itself to ok. With the ok label it confirms the typed text as the
     * pickup.
     */
    @Override
    public void onDoneButtonClicked() {

        String okString = getActivityContext().getString(R.string.order_outset_fragment_ok);
        if (okString.equals(quickSearchView.getDoneButtonText())) {
            GardeviaUploader.sendEvent("TNb");
            KDUTManager.trackEvent("TAc");
            String fromText = quickSearchView.getInputedLocation();
            // Text that is empty or only whitespace shows a toast and keeps the fragment open.
            if (!TextUtils.isEmpty(fromText.trim())) {
                // Once the keyword has been cleared, the handler's POI index is pushed. Otherwise
                // the typed search is logged with flag -1 and the current list.
                if (this.keywordCleared) {
                    publishListener.getPublishOrderManager().getTaxiHandler()
                            .pushPoiIndex();
                } else {
                    this.outsetFlag = -1;
                    publishListener.getPublishOrderManager().getTaxiHandler()
                            .recordPoiSearch(fromText, poiBeans, locationIndex, outsetFlag, outsetSource);
                }
                orderInfo.setFrom(fromText);
                // The order keeps its old lat and lng, because buildFavoriteAddress copies them;
                // only the "from" text changes.
                notifyAddressSelected(null, buildFavoriteAddress(fromText, orderInfo));
            } else
                showToast(getActivityContext().getString(R.string.order_outset_alert_no_outset));
        } else {
            GardeviaUploader.sendEvent("TNc");
            KDUTManager.trackEvent("TAb");
            searchPois();
            // Relabelled after starting the search, so the next press confirms instead of
            // searching again.
            quickSearchView.setDoneButtonText(okString);
        }
    }

    /**
     * Searches with the raw cityName, without the suffix getCityName adds. onPOISearched fills the
     * list and dismisses the progress dialog shown here.
     */
    private void searchPois() {
        String keyword = quickSearchView.getKeyword().toString();
        mapSearchManager.searchPoi(cityName, "", keyword, new PoiCityFilter(cityName));
        hideSoftKeyboard();
        showProgressDialog(getActivityContext().getString(R.string.order_destination_fragment_searching), true);
    }

    /**
     * A non-null locationParams means a list row was tapped and carries its
     * AccountFavoriateAddress. Null means the current-location row.
     */
    @Override
    public void onLocationSelected(int locationIndex, KDPoiType location, Object locationParams) {
        if (locationParams != null) {
            KDUTManager.trackEvent("TAd");
            this.locationIndex = locationIndex;

            AccountFavoriateAddress address = (AccountFavoriateAddress) locationParams;
            // 非预约订单
            if (orderInfo.isTimely()) {
                orderInfo.setFrom(address.getMainAddress());
                orderInfo.setLat(address.getAddressLatBD());
                orderInfo.setLng(address.getAddressLngBD());
            }

            String fromEt = quickSearchView.getKeyword().toString();
            publishListener.getPublishOrderManager().getTaxiHandler()
                    .recordPoiSearch(fromEt, poiBeans, this.locationIndex, outsetFlag, outsetSource);
            notifyAddressSelected(location, address);
        } else {
            // Logged before the location is checked. If there is no current location or no
            // session, nothing is reported and the fragment stays open.
            this.locationIndex = -1;
            outsetFlag = 0;
            CurrentLocationFrom currentLocation = App.getInstance().getLocationManager()
                    .getCurrentLocationFrom();

            String fromEt = quickSearchView.getKeyword().toString();
            publishListener.getPublishOrderManager().getTaxiHandler()
                    .recordPoiSearch(fromEt, poiBeans, this.locationIndex, outsetFlag, outsetSource);

            UserSession userSession = App.getInstance().getUserSession();
            if (currentLocation != null && userSession != null) {
                AccountFavoriateAddress address = new AccountFavoriateAddress();
                address.setMainAddress(currentLocation.address);
                address.setViceAddress("");
                address.setUserId(userSession.getUserId());
                address.setCityName(getCityName());
                address.setWeight(0);
                address.setAddressType(1);
                address.setLastAccessTimeStamp(TimeUtils.currentServerTime());

                address.setAddressLatBD(currentLocation.latLng.getLatitude());
                address.setAddressLngBD(currentLocation.latLng.getLongitude());
                notifyAddressSelected(location, address);
            }

        }
    }

    @Override
    public void onSearchEmptyViewClicked() {
        KDUTManager.trackEvent("TAe");
        // Tapping the empty view acts like pressing the done button, in whichever state its label
        // is.
        onDoneButtonClicked();
    }

    /**
     * Adds the suffix 市 unless cityName already ends with it. For example, "Hangzhou" becomes
     * "Hangzhou市", while a name that already ends in 市 is returned as is.
     */
    private String getCityName() {
        StringBuilder sb = new StringBuilder(cityName);
        if (!sb.toString().endsWith("市")) {
            sb.append("市");
        }
        return sb.toString();
    }

    @Override
    public void onKeywordsChanged(String keyword) {
        if (!keywordChangeSuppressed) {
            if (!TextUtils.isEmpty(keyword)) {
                // Falls back to the order's city when the attached activity gave no city name.
                String tempCity = cityName;
                if (TextUtils.isEmpty(cityName)) {
                    tempCity = orderInfo.getCity();
                }
                mapSearchManager.searchPoi(tempCity, "", keyword, new PoiCityFilter(tempCity));
                quickSearchView.changeToPlainMode();
                quickSearchView.closeVirtualCurrentLocationViews();
                // Passing null empties the result rows while the new search runs.
                quickSearchView.changeOutsetToSearchMode((AccountFavoriateAddress[]) null);

            } else {
                keywordCleared = true;
                quickSearchView.changeToPlainMode();
                resetToNearbyPois();
                String okString = getActivityContext().getString(R.string.order_outset_fragment_ok);
                // Switches the label back to search only if it is currently ok, so the next press
                // searches again instead of confirming stale text.
                if (okString.equalsIgnoreCase(quickSearchView.getDoneButtonText().toString())) {
                    quickSearchView.setDoneButtonText(R.string.order_outset_fragment_search);
                }
            }
        }

        keywordChangeSuppressed = false;
    }

    @Override
    public void onPOISearched(POISearchBuilder builder, KDPoiResult result, int index) {
        poiBeans.clear();
        List<KDPoiItem> pois = result.getPois();
        if (pois != null && !pois.isEmpty()) {
            List<AccountFavoriateAddress> addrList = new ArrayList<AccountFavoriateAddress>();
            int size = pois.size();
            for (int i = 0; i < size; i++) {
                outsetSource = 1;
                outsetFlag = 3;
                AccountFavoriateAddress favoriteAddress = toFavoriteAddress(pois.get(i));
                if (favoriteAddress != null) {
                    addrList.add(favoriteAddress);

                    POIBean poi = new POIBean();
                    poi.setLat(favoriteAddress.getAddressLatBD());
                    poi.setLng(favoriteAddress.getAddressLngBD());
                    poi.setName(favoriteAddress.getMainAddress());
                    poiBeans.add(poi);
                }
                quickSearchView.changeOutsetToSearchMode(addrList);
                quickSearchView.changeToSearchMode();
            }
        } else {
            outsetSource = 1;
            outsetFlag = 3;
            // Only the mode switch in the empty-result case checks visibility; the list is cleared
            // either way.
            if (isVisible())
                quickSearchView.changeToSearchMode();
            quickSearchView.changeOutsetToSearchMode((AccountFavoriateAddress[]) null);
        }
        dismissProgressDialog();
    }

    /**
     * address must be non-null because its main address is read right away. The fragment pops
     * itself before the listener is called.
     */
    private void notifyAddressSelected(KDPoiType addressType, AccountFavoriateAddress address) {
        if (!TextUtils.isEmpty(orderOutsetKeyword)
                && !orderOutsetKeyword.equalsIgnoreCase(address.getMainAddress())) {
            IntelligentAddressHelper.setFillPlace(address.getMainAddress());
        }

        hideSoftKeyboard();
        Bundle args = new Bundle();
        args.putBoolean("un_locate_from_next", true);
        args.putBoolean("from_taxi_roustinto", true);
        publishListener.getPublishFragmentsManager().popFragmentWithBundle(args);
        if (outsetSelectedListener != null) {
            outsetSelectedListener.onTaxiOutsetSelected(addressType, address);
        }
    }

    @Override
    public boolean onKeyBackPress() {
        // If the base class does not handle back, the fragment pops with the usual result bundle.
        // It always returns true, so the activity never handles this back press itself.
        if (!super.onKeyBackPress()) {
            Bundle args = new Bundle();
            args.putBoolean("un_locate_from_next", true);
            args.putBoolean("from_taxi_roustinto", true);
            publishListener.getPublishFragmentsManager().popFragmentWithBundle(args);
        }

        return true;
    }

    /**
     * Receives the chosen pickup: the POI type, which is null for confirmed free text, and the
     * address built for it.
     */
    public static interface OnTaxiOutsetSelectedListener {
        public void onTaxiOutsetSelected(KDPoiType locationType, AccountFavoriateAddress address);
    }
}
