/*
 * Collects a point, a radius, a coordinate type and a listener for an AMap reverse-geocode
 * request. It then runs the request either blocking, returning the address, or asynchronously,
 * reporting to the listener. Each run builds a new GeocodeSearch from the application context.
 */
package com.mivalio.gaode.search;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.mivalio.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.gaode.domain.KDLatLng;

public class GeocodeSearchBuilder {

	static class GeocodeSearchParams {
		public LatLonPoint point;
		public float radius;
		public String coordType;
		public GeocodeSearch.OnGeocodeSearchListener listener;
	}

	private GeocodeSearchParams params;

	public GeocodeSearchBuilder() {
		this.params = new GeocodeSearchParams();
	}

	public GeocodeSearchBuilder setPoint(KDLatLng latLng) {
		// The input point is passed through toGcj02 before it is stored, so the query always
		// carries the converted coordinates.
		KDLatLng gcj02 = KDGeoCoordinateSystemFacade.toGcj02(latLng.getLatitude(),
				latLng.getLongitude());
		LatLonPoint point = new LatLonPoint(gcj02.getLatitude(), gcj02.getLongitude());
		this.params.point = point;
		return this;
	}

	public GeocodeSearchBuilder setRadius(float radius) {
		this.params.radius = radius;
		return this;
	}

	public GeocodeSearchBuilder setCoordType(String coordType) {
		this.params.coordType = coordType;
		return this;
	}

	public GeocodeSearchBuilder setListener(GeocodeSearch.OnGeocodeSearchListener l) {
		this.params.listener = l;
		return this;
	}

	public GeocodeSearch createSearch(Context context) {
		Context appContext = context.getApplicationContext();
		return new GeocodeSearch(appContext);
	}

	public RegeocodeAddress regeocode(Context context) {
		GeocodeSearch geocodeSearch = createSearch(context);
		// The listener is attached only when one was given. This blocking call returns its result
		// directly either way.
		if (this.params.listener != null) {
			geocodeSearch.setOnGeocodeSearchListener(this.params.listener);
		}

		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(this.params.point,
				this.params.radius, this.params.coordType);

		RegeocodeAddress address = null;
		try {
			// On AMapException the stack trace is printed and null is returned.
			address = geocodeSearch.getFromLocation(regeocodeQuery);
		} catch (AMapException e) {
			e.printStackTrace();
		}
		return address;
	}

	public void regeocodeAsync(Context context) {
		GeocodeSearch geocodeSearch = createSearch(context);
		if (this.params.listener != null) {
			geocodeSearch.setOnGeocodeSearchListener(this.params.listener);
		}

		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(this.params.point,
				this.params.radius, this.params.coordType);
		// Returns at once. The result reaches only the listener set above, so without one it goes
		// nowhere.
		geocodeSearch.getFromLocationAsyn(regeocodeQuery);
	}
}
