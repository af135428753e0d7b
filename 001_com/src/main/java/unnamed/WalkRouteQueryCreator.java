/*
 * Parcelable.Creator for RouteSearch.WalkRouteQuery: createFromParcel and newArray forward to
 * typed helpers that build a query from its Parcel constructor or allocate an array of the
 * requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.RouteSearch;

public final class WalkRouteQueryCreator implements Parcelable.Creator {

	public RouteSearch.WalkRouteQuery createWalkRouteQuery(Parcel parcel) {
		return new RouteSearch.WalkRouteQuery(parcel);
	}

	public RouteSearch.WalkRouteQuery[] newWalkRouteQueryArray(int i) {
		return new RouteSearch.WalkRouteQuery[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return createWalkRouteQuery(parcel);
	}

	public Object[] newArray(int i) {
		return newWalkRouteQueryArray(i);
	}
}
