/*
 * Parcelable.Creator for RouteSearch.FromAndTo: createFromParcel and newArray forward to typed
 * helpers that rebuild the object from a Parcel or allocate a sized array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.RouteSearch;

public final class FromAndToCreator implements Parcelable.Creator {

	public RouteSearch.FromAndTo createFromAndTo(Parcel parcel) {
		return new RouteSearch.FromAndTo(parcel);
	}

	public RouteSearch.FromAndTo[] newFromAndToArray(int i) {
		return new RouteSearch.FromAndTo[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return createFromAndTo(parcel);
	}

	public Object[] newArray(int i) {
		return newFromAndToArray(i);
	}
}
