/*
 * Starts POI and reverse-geocode searches with a stored context and holds one POI listener and a
 * list of geocode listeners. Each search call builds a new builder and hands it to a forwarder
 * object, together with this manager, as the SDK listener. The static getters expose the POI
 * listener and the geocode listener list.
 */
package com.mivalio.gaode.search;

import android.content.Context;

import com.mivalio.gaode.domain.KDLatLng;
import com.mivalio.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.gaode.search.poisearch.KDPoiResult;
import com.mivalio.gaode.search.regeocode.KDRegeocodeResult;

import java.util.ArrayList;
import java.util.List;


public class KDMapSearchManager {
	public interface OnPOISearchListener {
		public void onPOISearched(POISearchBuilder builder, KDPoiResult result, int resultCode);
	}
	
	public interface OnKDGeocodeSearchListener {
		public void onGeocodeSearched(GeocodeSearchBuilder builder, KDGeocodeResult result, int resultCode);
		public void onRegeocodeSearched(GeocodeSearchBuilder builder, KDRegeocodeResult result, int resultCode);
	}
	
	private Context context;
	private OnPOISearchListener poiListener;
	private List<OnKDGeocodeSearchListener> geocodeListeners;
	
	public static OnPOISearchListener getPoiListener(KDMapSearchManager manager) {
		return manager.poiListener;
	}
	
	public KDMapSearchManager(Context context) {
		this.geocodeListeners = new ArrayList<KDMapSearchManager.OnKDGeocodeSearchListener>();
		this.context = context;
	}
	
	/**
	 * Returns the live list itself, not a copy, as a raw List.
	 */
	public static List getGeocodeListeners(KDMapSearchManager manager) {
		return manager.geocodeListeners;
	}
	
	public void searchPoi(String city, String type, String keyword, POIFilter filter) {
		POISearchBuilder builder = new POISearchBuilder();
		builder.setCityName(city);
		// One keyword and one type are always added, so createSearch never returns null here.
		builder.addKeyword(keyword);
		builder.addPoiType(type);
		builder.setSearchListener(new PoiSearchForwarder(this, filter, builder));
		builder.search(context);
	}
	
	public void searchRegeocode(KDLatLng latLng, float radius, String coordType) {
		GeocodeSearchBuilder builder = new GeocodeSearchBuilder();
		builder.setPoint(latLng);
		builder.setRadius(radius);
		builder.setCoordType(coordType);
		builder.setListener(new GeocodeSearchForwarder(this, builder));
		builder.regeocodeAsync(context);
	}
	
	public void setPoiSearchListener(OnPOISearchListener l) {
		poiListener = l;
	}
	
	public void addGeocodeSearchListener(OnKDGeocodeSearchListener l) {
		// Ignores null and duplicate listeners; duplicates are found by equals through contains.
		if (l != null && !geocodeListeners.contains(l)) {
			geocodeListeners.add(l);
		}
	}
	
	public void removeGeocodeSearchListener(OnKDGeocodeSearchListener l) {
		if (l != null && geocodeListeners.contains(l)) {
			geocodeListeners.remove(l);
		}
	}
}
