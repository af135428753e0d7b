/*
 * Parcelable.Creator for RouteSearch.BusRouteQuery: createFromParcel and newArray forward to typed
 * helpers that build a query from its Parcel constructor or allocate an array of the requested
 * length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.RouteSearch;

public final class BusRouteQueryCreator implements Parcelable.Creator {

	public RouteSearch.BusRouteQuery createBusRouteQuery(Parcel parcel) {
		return new RouteSearch.BusRouteQuery(parcel);
	}

	public RouteSearch.BusRouteQuery[] newBusRouteQueryArray(int i) {
		return new RouteSearch.BusRouteQuery[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return createBusRouteQuery(parcel);
	}

	public Object[] newArray(int i) {
		return newBusRouteQueryArray(i);
	}
}
