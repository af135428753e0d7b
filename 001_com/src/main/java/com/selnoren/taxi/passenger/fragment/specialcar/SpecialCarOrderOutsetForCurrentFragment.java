/*
 * Lets the user pick a trip start point. On opening it lists places around the last
 * reverse-geocoded location; typing or pressing Done runs a place search in the picked city, and
 * the results come back through onPOISearched as AccountFavoriateAddress entries. The initial
 * keyword and the city are both kept in the fragment arguments, and every read of the city goes
 * through them. Selecting an entry converts a hot place if needed, may record the chosen name with
 * IntelligentAddressHelper, notifies the outset listener once and pops back with a flags bundle.
 * After Done, a delayed task closes the progress dialog 15 seconds later in any case.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.location.KDGeoTransfer;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.QuickSearchView;
import com.selnoren.taxi.passenger.view.helper.IntelligentAddressHelper;
import com.selnoren.taxi.passenger.view.specialcar.SpecialCarOutsetQuickSearchView;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 出发地搜索
 */
public class SpecialCarOrderOutsetForCurrentFragment extends BaseScreenFragment
		implements QuickSearchView.OnQuickSearchListener, KDMapSearchManager.OnPOISearchListener {

	/**
	 * These keys hold the keyword and city in the arguments, so both survive recreation through
	 * the no-argument constructor.
	 */
	private static final String initKeywordKey = "init_keyword";
	private static final String cityPickedKey = "city_picked";

	private KDMapSearchManager searchManager;
	private SpecialCarOutsetQuickSearchView quickSearchView;

	/**
	 * Cleared after its first use in finishWithAddress, so it fires at most once for each time it
	 * is set.
	 */
	private SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener outsetSelectedListener;
	private PublishTransactionListener transactionListener;

	public SpecialCarOrderOutsetForCurrentFragment(final FragmentManager pFragmentManager, final String keywords,
			final String city) {
		super(pFragmentManager);
		Bundle bundle = new Bundle();
		bundle.putString(initKeywordKey, keywords);
		bundle.putString(cityPickedKey, city);
		setArguments(bundle);
	}

	public SpecialCarOrderOutsetForCurrentFragment() {

	}

	@Override
	public int getLayoutResId() {

		return R.layout.specialcar_outset_layout;
	}

	@Override
	public void onViewCreated() {
		initViews();
		// Runs after initViews because it fills quickSearchView, which initViews looks up.
		loadRecommendLocations();
	}

	@Override
	public void onPOISearched(final POISearchBuilder builder, final KDPoiResult kdPoiResult, final int resultCode) {
		final List<KDPoiItem> poiItems = kdPoiResult.getPois();
		// An open progress dialog marks a Done-triggered search: only then does an empty result
		// switch to search mode, and the outset search list is cleared either way.
		if(poiItems == null || poiItems.isEmpty()) {
			if(isProgressDialogShowing()) {
				quickSearchView.changeToSearchMode();
			}
			quickSearchView.changeOutsetToSearchMode((AccountFavoriateAddress[])null);
		} else {
			// Read on each callback, since the city is held only in the arguments.
			String initCity = getArguments().getString(cityPickedKey);
			ArrayList<AccountFavoriateAddress> favoriateAddresses = new ArrayList<AccountFavoriateAddress>();
			int size = poiItems.size();
			for(int index = 0;index < size;index++) {
				KDPoiItem item = poiItems.get(index);
				AccountFavoriateAddress favoriateAddress = toFavoriteAddress(item, initCity);
				if (favoriateAddress != null) {
					favoriateAddresses.add(favoriateAddress);
				}
			}
			// Only non-null items are added, so the list may be shorter than the result count.
			quickSearchView.changeOutsetToSearchMode(favoriateAddresses);
			quickSearchView.changeToSearchMode();
		}
		// Closed on every callback, whether or not the timeout has already run.
		dismissProgressDialog();

	}

	/**
	 * Package-private; returns null when the item, its coordinates or the session is missing, and
	 * callers skip those nulls.
	 */
	AccountFavoriateAddress toFavoriteAddress(KDPoiItem poiItem, final String city) {

		AccountFavoriateAddress address = null;

		UserSession session = App.getInstance().getUserSession();

		if (poiItem != null && poiItem.getLatLng() != null && session != null) {
			address = new AccountFavoriateAddress();
			address.setUserId(session.getUserId());
			address.setMainAddress(poiItem.getTitle());
			address.setViceAddress(poiItem.getSnippet());
			address.setCityName(normalizeCityName(city));

			KDLatLng latLonPoint = poiItem.getLatLng();

			// 将 GCJ-02 坐标转换为百度经纬度
			LatLng latLng = KDGeoTransfer.gcj02ToBd09(latLonPoint.getLatitude(),latLonPoint.getLongitude());
			address.setAddressLatBD(latLng.latitude);
			address.setAddressLngBD(latLng.longitude);
			// Weight 0 and type 2 are fixed for converted search and nearby items, while hot
			// places get type 1.
			address.setWeight(0);
			address.setAddressType(2);
			address.setLastAccessTimeStamp(TimeUtils.getCurrentTimeStamp());
		}

		return address;

	}

	/**
	 * The hot place's latitude and longitude go straight into the BD fields with no conversion,
	 * with an empty vice address and type 1; returns null when there is no session or item.
	 */
	private AccountFavoriateAddress toHotPlaceAddress(final HotPlaceResult tip) {

		AccountFavoriateAddress address = null;

		UserSession session = App.getInstance().getUserSession();

		if (session != null && tip != null) {

			String initCity = getArguments().getString(cityPickedKey);
			address = new AccountFavoriateAddress();
			address.setUserId(session.getUserId());
			address.setMainAddress(tip.getAddr());
			address.setViceAddress("");
			address.setCityName(normalizeCityName(initCity));
			address.setAddressLatBD(tip.getLat());
			address.setAddressLngBD(tip.getLng());
			address.setWeight(0);
			address.setAddressType(1);
			address.setLastAccessTimeStamp(TimeUtils.getCurrentTimeStamp());

		}

		return address;

	}


	private String normalizeCityName(final String cityPicked) {
		StringBuilder sb = new StringBuilder(cityPicked);
		if (!cityPicked.endsWith("")) {
			sb.append("");
		}
		return sb.toString();
	}

	@Override
	public void onBackButtonClicked() {
		// Logs the event before leaving; no listener is called on back.
		GardeviaUploader.onEvent("BDa");
		backToPublish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchManager = new KDMapSearchManager(getActivity());
		searchManager.setPoiSearchListener(this);
	}

	@Override
	public void onDoneButtonClicked() {

		String initCity = getArguments().getString(cityPickedKey);
		String queryString = quickSearchView.getKeyword().toString();
		// The search starts before the keyboard closes and the dialog opens; results arrive in
		// onPOISearched.
		searchManager.searchPoi(initCity, "", queryString, new PoiCityFilter(initCity));

		hideSoftKeyboard();
		showProgressDialog(getActivityContext().getString(R.string.order_destination_fragment_searching), true);

		Handler handler = getUiHandler();
		// Removing any earlier timeout first means repeated Done taps restart one 15-second window
		// (15 * 1000 ms) instead of stacking tasks.
		handler.removeCallbacks(timeoutRunnable);
		handler.postDelayed(timeoutRunnable, 15 * 1000);

		GardeviaUploader.onEvent("BDb");
		
	}

	// 搜索超时后关闭进度框
	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			// The task can run after the fragment is gone, so it stops unless the fragment is
			// still added.
			if (!isAdded()) {
				return;
			}
			dismissProgressDialog();
		}
	};


	@Override
	public void onKeywordsChanged(final String keywords) {
		String initCity = getArguments().getString(cityPickedKey);
		// Typing hides the virtual current-location views and clears old results before new ones
		// arrive; an empty box reloads the nearby list.
		if (!TextUtils.isEmpty(keywords)) {
			searchManager.searchPoi(initCity, "", keywords, new PoiCityFilter(initCity));
			quickSearchView.changeToPlainMode();
			quickSearchView.closeVirtualCurrentLocationViews();
			quickSearchView.changeOutsetToSearchMode((AccountFavoriateAddress[])null);
		} else {
			loadRecommendLocations();
		}

	}

	@Override
	public void onSearchEmptyViewClicked() {

	}

	@Override
	public void onLocationSelected(int position, KDPoiType selectedType, Object selectedAdress) {


		// Only AccountFavoriateAddress and HotPlaceResult are handled; null or any other type
		// leaves the screen open.
		if (selectedAdress != null) {
			if (selectedAdress instanceof AccountFavoriateAddress) {
				finishWithAddress(selectedType, (AccountFavoriateAddress)selectedAdress);
			} else if (selectedAdress instanceof HotPlaceResult) {
				finishWithAddress(selectedType, toHotPlaceAddress((HotPlaceResult)selectedAdress));
			}
		}
	}

	private void initViews() {
		String keywords = getArguments().getString(initKeywordKey);
		quickSearchView = findView(R.id.order_outset_quick_search);
		quickSearchView.setKeywordHint(R.string.order_outset_fragment_hints);
		quickSearchView.setDoneButtonText(R.string.order_outset_fragment_search);
		quickSearchView.setKeyword(keywords);
		quickSearchView.setOnQuickSearchListener(this);
		// Starts in plain mode even when a keyword is preset.
		quickSearchView.changeToPlainMode();
	}

	private void loadRecommendLocations() {
		// Uses the location manager's last reverse-geocode result; with no result or no POI list
		// the recommend list is left untouched.
		KDRegeocodeAddress regeocodeAddress = App.getInstance().getLocationManager().getRegeocodeAddress();
		if (regeocodeAddress != null) {
			List<KDPoiItem> aroundPositions = regeocodeAddress.getPois();

			if (aroundPositions != null) {

				String initCity = getArguments().getString(cityPickedKey);
				// Every nearby entry shares one vice address: the ad code as text followed
				// directly by the formatted address, with no separator.
				String viceAddress = new StringBuilder(String.valueOf(regeocodeAddress.getAdCode())).append(regeocodeAddress.getFormatAddress()).toString();
				int size = aroundPositions.size();
				List<AccountFavoriateAddress> favoriteAddresses = new ArrayList<AccountFavoriateAddress>();
				for (int index = 0;index < size;index++) {
					KDPoiItem item = aroundPositions.get(index);
					AccountFavoriateAddress favoriateAddress = toFavoriteAddress(item, initCity);
					if (favoriateAddress != null) {
						favoriateAddress.setViceAddress(viceAddress);
						favoriteAddresses.add(favoriateAddress);
					}
				}
				quickSearchView.changeOutsetToRecommendMode(favoriteAddresses);

			}
		}
	}

	private void backToPublish() {
		hideSoftKeyboard();
		Bundle bundle = new Bundle();
		// Pops back with the same two flags the destination screen uses.
		bundle.putBoolean("un_locate_from_next", true);
		bundle.putBoolean("from_sp_roustinto", true);
		publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
	}

	private void finishWithAddress(final KDPoiType poiType, final AccountFavoriateAddress address) {
		String keywords = getArguments().getString(initKeywordKey);
		String mainAddress = address.getMainAddress();
		// The name is recorded only when a start keyword was given and the chosen main address
		// differs from it, ignoring case.
		if (!TextUtils.isEmpty(keywords) && !keywords.equalsIgnoreCase(mainAddress)) {
			IntelligentAddressHelper.setFillPlace(mainAddress);
		}

		if (outsetSelectedListener != null) {
			outsetSelectedListener.onSpecialCarOutsetSelected(poiType, address);
			// Cleared so that a later selection, made before a new listener is set, does not
			// report again.
			outsetSelectedListener = null;
		}
		backToPublish();
	}

	public void setSpecialCarOrderOutsetSelectedListener(final SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener pOutsetSelectedListener) {
		outsetSelectedListener = pOutsetSelectedListener;
	}

	/**
	 * Stores into publishListener, which backToPublish uses to pop the screen.
	 */
	public void setPublishTransactionListener(final PublishTransactionListener pTransactionListener) {
		publishListener = pTransactionListener;
	}
}
