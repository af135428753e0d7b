package com.selnoren.taxi;

import android.content.Context;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.GeocodeSearchBuilder;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeResult;
import com.selnoren.taxi.search.MapSearchListener;

import java.util.ArrayList;

/**
 * The older screens' address lookups, answered in the older search listener's form over the map
 * search of the current version: the address of a point (reverseGeocode), the point of an
 * address in a city (geocode, from the first place found) and the places matching a word in a
 * city (poiSearchInCity). Each answer goes to the listener of its own request; an error code
 * other than 0 comes with no result.
 */
public class AddressResolver {

	private final Context context;

	public AddressResolver(Context context) {
		this.context = context.getApplicationContext();
	}

	public void reverseGeocode(final GeoPoint point, final MapSearchListener listener) {
		final KDMapSearchManager manager = new KDMapSearchManager(context);
		manager.registOnKDGeocodeSearchListener(new KDMapSearchManager.OnKDGeocodeSearchListener() {
			@Override
			public void onGeocodeSearched(GeocodeSearchBuilder builder, KDGeocodeResult result, int rCode) {
			}

			@Override
			public void onRegeocodeSearched(GeocodeSearchBuilder builder, KDRegeocodeResult result, int rCode) {
				manager.unRegistOnKDGeocodeSearchListener(this);
				if (rCode != 0 || result == null || result.getRegeocodeAddress() == null) {
					listener.onGetAddrResult(null, rCode != 0 ? rCode : -1);
					return;
				}
				KDRegeocodeAddress address = result.getRegeocodeAddress();
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				info.addressComponents = new MKGeocoderAddressComponent();
				info.addressComponents.city = address.getCity();
				if (address.getStreetNumber() != null) {
					info.addressComponents.street = address.getStreetNumber().getStreet();
					info.addressComponents.streetNumber = address.getStreetNumber().getNumber();
				}
				listener.onGetAddrResult(info, 0);
			}
		});
		manager.reverseGeoPoint(new KDLatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6), 200f, "autonavi");
	}

	public void geocode(String address, String city, final MapSearchListener listener) {
		search(city, address, new KDMapSearchManager.OnPOISearchListener() {
			@Override
			public void onPOISearched(POISearchBuilder builder, KDPoiResult result, int rCode) {
				KDPoiItem first = rCode == 0 && result.getPois() != null && !result.getPois().isEmpty()
						? result.getPois().get(0) : null;
				if (first == null || first.getLatLonPoint() == null) {
					listener.onGetAddrResult(null, rCode != 0 ? rCode : -1);
					return;
				}
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = toGeoPoint(first.getLatLonPoint());
				listener.onGetAddrResult(info, 0);
			}
		});
	}

	public void poiSearchInCity(String city, String key, final MapSearchListener listener) {
		search(city, key, new KDMapSearchManager.OnPOISearchListener() {
			@Override
			public void onPOISearched(POISearchBuilder builder, KDPoiResult result, int rCode) {
				if (rCode != 0) {
					listener.onGetPoiResult(null, 0, rCode);
					return;
				}
				ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
				if (result.getPois() != null) {
					for (KDPoiItem item : result.getPois()) {
						MKPoiInfo poi = new MKPoiInfo();
						poi.name = item.getTitle();
						poi.address = item.getSnippet();
						poi.city = item.getCityName();
						if (item.getLatLonPoint() != null) {
							poi.pt = toGeoPoint(item.getLatLonPoint());
						}
						pois.add(poi);
					}
				}
				listener.onGetPoiResult(new MKPoiResult(pois), 0, 0);
			}
		});
	}

	private void search(String city, String key, KDMapSearchManager.OnPOISearchListener listener) {
		KDMapSearchManager manager = new KDMapSearchManager(context);
		manager.setPOISearchListener(listener);
		manager.searchPOI(city, key, "", null);
	}

	private static GeoPoint toGeoPoint(KDLatLng latLng) {
		return new GeoPoint((int) (latLng.getLatitude() * 1E6), (int) (latLng.getLongitude() * 1E6));
	}
}
