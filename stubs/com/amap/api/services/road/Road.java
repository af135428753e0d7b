// Stand-in for the search SDK's Road: a road's id, name and centre point, parcelable.
package com.amap.api.services.road;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import unnamed.RoadParcelCreator;

public class Road implements Parcelable {
    public static final Parcelable.Creator CREATOR = new RoadParcelCreator();

    private String roadId;
    private String roadName;
    private LatLonPoint centerPoint;

    public Road(String roadId, String roadName) {
        this.roadId = roadId;
        this.roadName = roadName;
    }

    /** Reads a road written by writeToParcel; the second argument only tells this constructor apart. */
    public Road(Parcel in, Void unused) {
        this.roadId = in.readString();
        this.roadName = in.readString();
        if (in.readInt() == 1) {
            this.centerPoint = new LatLonPoint(in.readDouble(), in.readDouble());
        }
    }

    public String getRoadId() {
        return roadId;
    }

    public String getRoadName() {
        return roadName;
    }

    public LatLonPoint getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(LatLonPoint centerPoint) {
        this.centerPoint = centerPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(roadId);
        out.writeString(roadName);
        out.writeInt(centerPoint == null ? 0 : 1);
        if (centerPoint != null) {
            out.writeDouble(centerPoint.getLatitude());
            out.writeDouble(centerPoint.getLongitude());
        }
    }
}
