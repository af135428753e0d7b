// Stand-in for the search SDK's RouteSearch: computes bus, drive and walk routes along the straight
// line between the query's points (length and time from the points), on a worker thread, and hands
// them through its handler to the listener on the thread that made the search.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import unnamed.BusRouteQueryCreator;
import unnamed.BusRouteThread;
import unnamed.DriveRouteQueryCreator;
import unnamed.DriveRouteThread;
import unnamed.FromAndToCreator;
import unnamed.RouteSearchHandler;
import unnamed.WalkRouteQueryCreator;
import unnamed.WalkRouteThread;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    /** The listener as RouteSearchHandler calls it. */
    public static final class Dispatch {
        private final OnRouteSearchListener listener;

        Dispatch(OnRouteSearchListener listener) {
            this.listener = listener;
        }

        public void a(BusRouteResult result, int rCode) {
            listener.onBusRouteSearched(result, rCode);
        }

        public void a(DriveRouteResult result, int rCode) {
            listener.onDriveRouteSearched(result, rCode);
        }

        public void a(WalkRouteResult result, int rCode) {
            listener.onWalkRouteSearched(result, rCode);
        }
    }

    /** Takes the results that the route threads post, on the thread that made this search. */
    public Handler s = new RouteSearchHandler(this);

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** The search's listener, or null when none is set. */
    public static Dispatch a(RouteSearch search) {
        return search.listener == null ? null : new Dispatch(search.listener);
    }

    public BusRouteResult a(BusRouteQuery query) throws AMapException {
        check(query == null ? null : query.getFromAndTo());
        return new BusRouteResult(query);
    }

    public DriveRouteResult a(DriveRouteQuery query) throws AMapException {
        check(query == null ? null : query.getFromAndTo());
        return new DriveRouteResult(query);
    }

    public WalkRouteResult a(WalkRouteQuery query) throws AMapException {
        check(query == null ? null : query.getFromAndTo());
        return new WalkRouteResult(query);
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        new BusRouteThread(this, query).start();
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        new DriveRouteThread(this, query).start();
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        new WalkRouteThread(this, query).start();
    }

    private static void check(FromAndTo fromAndTo) throws AMapException {
        if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
    }

    private static LatLonPoint readPoint(Parcel in) {
        return in.readInt() == 0 ? null : new LatLonPoint(in.readDouble(), in.readDouble());
    }

    private static void writePoint(Parcel out, LatLonPoint p) {
        out.writeInt(p == null ? 0 : 1);
        if (p != null) {
            out.writeDouble(p.getLatitude());
            out.writeDouble(p.getLongitude());
        }
    }

    public static class FromAndTo implements Parcelable {
        public static final Parcelable.Creator CREATOR = new FromAndToCreator();

        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public FromAndTo(Parcel in) {
            this(readPoint(in), readPoint(in));
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            writePoint(out, from);
            writePoint(out, to);
        }
    }

    /** The points and mode that the three queries share, parcelable. */
    abstract static class RouteQuery implements Parcelable {
        private final FromAndTo fromAndTo;
        private final int mode;

        RouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        RouteQuery(Parcel in) {
            this.fromAndTo = in.readInt() == 0 ? null : new FromAndTo(in);
            this.mode = in.readInt();
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(fromAndTo == null ? 0 : 1);
            if (fromAndTo != null) {
                fromAndTo.writeToParcel(out, flags);
            }
            out.writeInt(mode);
        }
    }

    public static class DriveRouteQuery extends RouteQuery {
        public static final Parcelable.Creator CREATOR = new DriveRouteQueryCreator();

        public DriveRouteQuery(FromAndTo fromAndTo, int mode) {
            super(fromAndTo, mode);
        }

        public DriveRouteQuery(Parcel in) {
            super(in);
        }
    }

    public static class WalkRouteQuery extends RouteQuery {
        public static final Parcelable.Creator CREATOR = new WalkRouteQueryCreator();

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            super(fromAndTo, mode);
        }

        public WalkRouteQuery(Parcel in) {
            super(in);
        }
    }

    public static class BusRouteQuery extends RouteQuery {
        public static final Parcelable.Creator CREATOR = new BusRouteQueryCreator();

        private final String city;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city) {
            super(fromAndTo, mode);
            this.city = city;
        }

        public BusRouteQuery(Parcel in) {
            super(in);
            this.city = in.readString();
        }

        public String getCity() {
            return city;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(city);
        }
    }
}
