/*
 * Lets the user pick a trip destination. It shows the user's saved destination addresses for the
 * city, runs place searches through KDMapSearchManager as the keyword changes or when Done is
 * pressed, and turns each result into an AccountFavoriateAddress for the search view's list.
 * Results come back through onPOISearched, where the pendingSearch flag tells a Done-triggered
 * search apart from an as-you-type one. Picking an entry pops this screen with a bundle of flags
 * and then passes the type and address to the registered OnSpecialCarDestinationChangeListener.
 * searchManager is built in onCreate and the search view is looked up in onViewCreated, and the
 * listener callbacks use both.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.adapter.OrderLocationAdapter;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.location.KDGeoTransfer;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.DestinationQuickSearchView;
import com.selnoren.taxi.passenger.view.QuickSearchView;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户输入目的地的界面
 */
@SuppressLint("ValidFragment")
public class SpecialCarOrderDestinationFragment extends BaseScreenFragment implements OrderLocationAdapter.OnLocationCollectedListener,
		QuickSearchView.OnQuickSearchListener, KDMapSearchManager.OnPOISearchListener {

	/**
	 * Arguments key for the initial keyword; the constructor writes it, and initSearchView and
	 * initHistoryFromArguments read it back.
	 */
	private static final String searchKeywordKey = "search_keyword";
	private static final String tag = SpecialCarOrderDestinationFragment.class.getSimpleName();

	private DestinationQuickSearchView searchView;
	private PublishTransactionListener transactionListener;

	private KDMapSearchManager searchManager;
	private OnSpecialCarDestinationChangeListener destinationChangeListener;

	/**
	 * City used for every search and, with a suffix added, for favourite lookups and new
	 * addresses; only the constructor sets it, and it is not saved in the arguments.
	 */
	private String city;

	// 应用记录的城市是否以初始城市开头
	private boolean matchesCity;

	/**
	 * Chooses how initHistoryLocationList sets the view mode; the single-argument constructor
	 * passes 1.
	 */
	private int sourceType;
	/**
	 * Set when Done starts a search, so that onPOISearched can switch to search mode with an empty
	 * list if that search finds nothing; typing never sets it.
	 */
	private boolean pendingSearch = false;

	public SpecialCarOrderDestinationFragment() {
	}

	/**
	 * Only the keyword goes into the arguments, which the framework keeps when it recreates the
	 * fragment; city, sourceType and matchesCity live only in fields.
	 */
	public SpecialCarOrderDestinationFragment(FragmentManager pFragmentManager, String initCity, String keyword, int sourceType) {
		super(pFragmentManager);

		city = initCity;
		this.sourceType = sourceType;
		String orderCity = App.getInstance().getCityConfigManager().getCityName();

		// When the app has no city name, matchesCity keeps its default false. With city "北京" and
		// app city "北京市", startsWith gives true.
		if (!TextUtils.isEmpty(orderCity)) {
			if (orderCity.startsWith(initCity)) {
				matchesCity = true;
			} else {
				matchesCity = false;
			}
		}

		Bundle bundle = new Bundle();
		bundle.putString(searchKeywordKey, keyword);

		setArguments(bundle);

	}

	public SpecialCarOrderDestinationFragment(final FragmentManager pFragmentManager) {
		this(pFragmentManager, "", "", 1);
	}

	/**
	 * Stores into publishListener, which onBackButtonClicked and onLocationSelected use to pop
	 * this screen.
	 */
	public void setPublishTransactionListener(final PublishTransactionListener pTransactionListener) {
		publishListener = pTransactionListener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.specialcar_destination_layout;
	}

	@Override
	public void onViewCreated() {
		initSearchView();
		// Runs after initSearchView because it switches the mode of the view that call looks up.
		initHistoryFromArguments();
	}

	private void initSearchView() {
		searchView = findView(R.id.specialcar_destination_searchview);
		searchView.setOnQuickSearchListener(this);
		searchView.setOnLocationCollectedListener(this);
		searchView.hideHistroyEmptyView();
		searchView.setDestinationSearchEmptyWordHandler(new DestinationQuickSearchView.SpecialCarSearchEmptyWordHandler(getActivityContext()));
		searchView.setKeywordHint(R.string.order_destination_hint);
		searchView.setDoneButtonText(R.string.order_destination_fragment_search);

		String keyword = getArguments().getString(searchKeywordKey);

		if (!TextUtils.isEmpty(keyword)) {
			searchView.setKeyword(keyword);
		}

		searchView.showKeyboardForSearchView();
	}

	private void initHistoryFromArguments() {
		Bundle arguments = getArguments();
		String keyword = arguments.getString(searchKeywordKey);
		initHistoryLocationList(keyword);
	}

	private void initHistoryLocationList(final String keyword) {

		PLog.debug(tag, "initHistroyLocationList() method called!");
		// With sourceType 1 a keyword forces plain mode; for other types a non-empty keyword
		// leaves the current mode as it is.
		if (sourceType == 1) {
			if (TextUtils.isEmpty(keyword)) {
				searchView.changeToHistroyMode();
			} else {
				searchView.changeToPlainMode();
			}
		} else {
			if (TextUtils.isEmpty(keyword)) {
				searchView.changeToHistroyMode();
			}
		}

		// Starts empty so the view always gets a list, even with no session or no saved addresses.
		List<AccountFavoriateAddress> addresses = new ArrayList<AccountFavoriateAddress>();

		UserSession userSession = App.getInstance().getUserSession();

		if (userSession != null) {
			String userId = userSession.getUserId();
			// Favourites are queried with the suffixed name, so "上海" becomes "上海市".
			String city = getCityWithSuffix();
			List<AccountFavoriateAddress> allAddresses = AccountFavoriateAddressManager.getInstance().queryFavoriateAddressForDest(App.getInstance(), userId,
					city);

			if (allAddresses != null && !allAddresses.isEmpty()) {
				addresses.addAll(allAddresses);
			}

		}

		searchView.changeHistroyLocation(addresses);
	}

	@Override
	public void onBackButtonClicked() {
		GardeviaUploader.onEvent("BEa");
		hideSoftKeyboard();

		Bundle bundle = new Bundle();
		// These are the same two flags that onLocationSelected passes when it pops the screen.
		bundle.putBoolean("from_sp_roustinto", true);
		bundle.putBoolean("un_locate_from_next", true);
		publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Created and registered here so that every search result comes back to onPOISearched.
		searchManager = new KDMapSearchManager(getActivity());
		searchManager.setPoiSearchListener(this);
	}

	@Override
	public void onDoneButtonClicked() {

		hideSoftKeyboard();
		// The dialog is closed in onPOISearched, which dismisses it on every result.
		showProgressDialog(getActivityContext().getString(R.string.order_destination_fragment_searching), true);

		String queryString = searchView.getKeyword().toString();
		searchManager.searchPoi(city, "", queryString, new PoiCityFilter(city));

		// The next onPOISearched call clears it, whichever search that call answers.
		pendingSearch = true;

		GardeviaUploader.onEvent("BEb");
	}

	@Override
	public void onKeywordsChanged(final String keywords) {
		// Each change starts its own search without setting pendingSearch.
		if (!TextUtils.isEmpty(keywords)) {
			searchView.changeToPlainMode();

			searchManager.searchPoi(city, "", keywords, new PoiCityFilter(city));

		} else {
			// An empty keyword clears the result list and resets the button text and location type
			// 1; history mode is shown only when the app city starts with this screen's city.
			searchView.changeRecommendLocation((List) null);
			searchView.setDoneButtonText(R.string.order_destination_fragment_search);
			searchView.selectLocationType(1);

			if (matchesCity) {
				searchView.changeToHistroyMode();
			} else {
				searchView.changeToPlainMode();
			}
		}
	}

	@Override
	public void onLocationSelected(final int position, KDPoiType destination, Object object) {
		hideSoftKeyboard();
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_sp_roustinto", true);
		bundle.putBoolean("un_locate_from_next", true);
		// The screen is popped before the listener is told, and the listener is called only when
		// one is set.
		publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
		if (destinationChangeListener != null) {
			// The object is cast to AccountFavoriateAddress; the lists this fragment hands to the
			// view hold only that type.
			AccountFavoriateAddress address = (AccountFavoriateAddress)object;
			destinationChangeListener.onSpecialCarDestinationSelected(destination, address);
		}
	}

	@Override
	public void onLocationCollected(final int position, final ImageView v, final AccountFavoriateAddress address) {
		UserSession userSession = App.getInstance().getUserSession();

		if (userSession != null) {
			String userId = userSession.getUserId();
			// Without a session the tap is ignored; position and the image view are not used.
			AccountFavoriateAddressManager.getInstance().updateFavoriateAddressForPin(getActivityContext(), userId, address);
		}
	}

	@Override
	public void onSearchEmptyViewClicked() {
	}

	/**
	 *
	 * 把 tip 转换为 AccountFavoriateAddress 数据
	 *
	 * @see KDPoiItem
	 */
	private AccountFavoriateAddress toFavoriteAddress(KDPoiItem tip) {

		// Returns null when there is no session, no item or no coordinates; onPOISearched drops
		// those nulls.
		AccountFavoriateAddress address = null;

		UserSession userSession = App.getInstance().getUserSession();

		if (userSession != null && tip != null && tip.getLatLng() != null) {
			address = new AccountFavoriateAddress();
			address.setUserId(userSession.getUserId());
			address.setMainAddress(tip.getTitle());
			address.setViceAddress(tip.getSnippet());
			address.setCityName(getCityWithSuffix());

			KDLatLng latLonPoint = tip.getLatLng();

			// 将 GCJ-02 坐标转换为百度经纬度
			LatLng latLng = KDGeoTransfer.gcj02ToBd09(latLonPoint.getLatitude(),latLonPoint.getLongitude());
			address.setAddressLatBD(latLng.latitude);
			address.setAddressLngBD(latLng.longitude);
			// Weight 0 and type 2 are fixed for every converted search item; the outset screen
			// uses type 1 for hot places.
			address.setWeight(0);
			address.setAddressType(2);
			address.setLastAccessTimeStamp(TimeUtils.getCurrentTimeStamp());
		}

		return address;
	}

	/**
	 * Appends "市" only when it is missing, so "广州" and "广州市" both give "广州市".
	 */
	private String getCityWithSuffix() {
		StringBuilder sb = new StringBuilder(city);
		if (!sb.toString().endsWith("市")) {
			sb.append("市");
		}
		return sb.toString();
	}

	public static interface OnSpecialCarDestinationChangeListener {

		/**
		 *
		 * SpecialCar 订单修改了目的地
		 *
		 * @param address
		 *            指定目的地
		 */
		void onSpecialCarDestinationSelected(KDPoiType type, AccountFavoriateAddress address);

	}

	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void setOnSpecialCarDestinationChangeListener(final OnSpecialCarDestinationChangeListener destinationChangeListener) {
		this.destinationChangeListener = destinationChangeListener;
	}

    @Override
    public void onPOISearched(POISearchBuilder builder, KDPoiResult kdPoiResult, int resultCode) {
        List<KDPoiItem> poiItems = kdPoiResult.getPois();
        dismissProgressDialog();
        // Results are used only while the box still holds a keyword, so a late answer after the
        // box was cleared does not refill the list.
        if (!TextUtils.isEmpty(searchView.getKeyword()) && poiItems != null && !poiItems.isEmpty()) {
            int size = poiItems.size();
            ArrayList<AccountFavoriateAddress> favoriateAddresses = new ArrayList<AccountFavoriateAddress>();
            for (int index = 0;index < size;index++) {
                // Items that toFavoriteAddress cannot convert are skipped, so the list can be
                // shorter than size.
                AccountFavoriateAddress favoriateAddress = toFavoriteAddress(poiItems.get(index));
                if (favoriateAddress != null) {
                    favoriateAddresses.add(favoriateAddress);
                }
            }

            searchView.changeRecommendLocation(favoriateAddresses);
            searchView.selectLocationType(2);
            pendingSearch = false;
            return;
        }
        // With no results or an empty box, only a Done-triggered search changes the view, to
        // search mode with an empty list; an as-you-type search with no hits leaves the view as it
        // was.
        if (pendingSearch) {
            pendingSearch = false;
            searchView.changeToSearchMode();
            searchView.changeRecommendLocation((List) null);
        }
    }
}
