/*
 * Parcelable.Creator for Road: createFromParcel builds a Road through its (Parcel, null)
 * constructor, and newArray allocates a Road array of the given length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.road.Road;

public final class RoadParcelCreator implements Parcelable.Creator {

	public Road createRoad(Parcel parcel) {
		return new Road(parcel, null);
	}

	public Road[] newRoadArray(int i) {
		return new Road[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return createRoad(parcel);
	}

	public Object[] newArray(int i) {
		return newRoadArray(i);
	}
}
