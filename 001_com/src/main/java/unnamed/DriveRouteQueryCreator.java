/*
 * Parcelable.Creator for RouteSearch.DriveRouteQuery: createFromParcel and newArray forward to
 * typed helpers that build a query from its Parcel constructor or allocate an array of the
 * requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.RouteSearch;

public final class DriveRouteQueryCreator implements Parcelable.Creator {

	public RouteSearch.DriveRouteQuery createDriveRouteQuery(Parcel parcel) {
		return new RouteSearch.DriveRouteQuery(parcel);
	}

	public RouteSearch.DriveRouteQuery[] newDriveRouteQueryArray(int i) {
		return new RouteSearch.DriveRouteQuery[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return createDriveRouteQuery(parcel);
	}

	public Object[] newArray(int i) {
		return newDriveRouteQueryArray(i);
	}
}
