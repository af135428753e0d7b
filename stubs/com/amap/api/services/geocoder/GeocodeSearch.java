// Stand-in for the search SDK's GeocodeSearch: geocodes a place name against the place table and
// reverse-geocodes a point from it; the async forms deliver to the listener on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        return new RegeocodeAddress(query.getPoint(), query.getRadius());
    }

    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        if (query == null || query.getLocationName() == null) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        String name = query.getLocationName();
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        for (Places.Place p : Places.ALL) {
            if (!Places.inCity(p, query.getCity())) {
                continue;
            }
            if (name.contains(p.name) || p.name.contains(name) || p.address().contains(name)) {
                list.add(new GeocodeAddress(p, "兴趣点"));
            } else if (name.contains(p.district) || p.district.equals(name)) {
                list.add(new GeocodeAddress(p, "区县"));
            }
        }
        return list;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code = 0;
        try {
            result = new RegeocodeResult(query, getFromLocation(query));
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final RegeocodeResult r = result;
        final int c = code;
        handler.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(r, c);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        GeocodeResult result = null;
        int code = 0;
        try {
            result = new GeocodeResult(query, getFromLocationName(query));
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final GeocodeResult r = result;
        final int c = code;
        handler.post(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(r, c);
            }
        });
    }
}
