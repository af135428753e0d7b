// Stand-in for the search SDK's Road: a road's id and name, parcelable.
package com.amap.api.services.road;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RoadParcelCreator;

public class Road implements Parcelable {
    public static final Parcelable.Creator CREATOR = new RoadParcelCreator();

    private final String roadId;
    private final String roadName;

    public Road(String roadId, String roadName) {
        this.roadId = roadId;
        this.roadName = roadName;
    }

    /** Reads a road written by writeToParcel; the second argument only tells this constructor apart. */
    public Road(Parcel in, Void unused) {
        this.roadId = in.readString();
        this.roadName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(roadId);
        out.writeString(roadName);
    }
}
