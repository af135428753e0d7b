/*
 * Extends OrderInfo with a vienum count and an oid string and makes the object Parcelable. Only
 * these two fields are written to a Parcel: writeToParcel writes vienum and then oid, and the
 * creator reads them back in that order into a fresh instance. No state inherited from OrderInfo
 * is written.
 */
package com.mivalio.bridge.http.taxi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class VieResponse extends OrderInfo implements Parcelable{
    public static String tag = "vie";

    private int vienum;
    private String oid;

    public int getVienum() {
        return vienum;
    }

    public void setVienum(int vienum) {
        this.vienum = vienum;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format, an int followed by a string, and readVieResponse must read in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vienum);
        dest.writeString(oid);
    }

    public static final Parcelable.Creator<VieResponse> CREATOR =
                new Parcelable.Creator() {
                    @Override
                    public Object createFromParcel(Parcel source) {
                        return readVieResponse(source);
                    }

                    @Override
                    public Object[] newArray(int size) {
                        return newVieResponseArray(size);
                    }

                    public VieResponse[] newVieResponseArray(int size) {
                        return new VieResponse[size];
                    }

                    // Builds the object with the no-arg constructor and then sets the two private
                    // fields directly. The anonymous class can do this because it is nested in
                    // VieResponse.
                    public VieResponse readVieResponse(Parcel in) {
                        VieResponse vieResponse = new VieResponse();
                        vieResponse.vienum = in.readInt();
                        vieResponse.oid = in.readString();
                        return vieResponse;
                    }
                };
}
