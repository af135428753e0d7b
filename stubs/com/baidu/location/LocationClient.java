// Stand-in for the older location SDK's LocationClient: reports the position that this machine's
// setting gives (system property stub.location=lat,lng in GCJ-02; Beijing by default), converted to
// BD-09 unless the option asks for gcj02, with the city of the nearest known place when the option
// asks for the address, to the registered listeners on the main looper: at start, then every scan
// span (when 1000 ms or more) until stop.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Asks for one fix now; 0 when asked, 6 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 6;
        }
        handler.removeCallbacks(report);
        handler.post(report);
        return 0;
    }

    private BDLocation currentFix() {
        double lat = 39.904030, lng = 116.407525;
        String setting = System.getProperty("stub.location");
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        }
        BDLocation fix = new BDLocation();
        Places.Place place = Places.nearest(lat, lng).get(0);
        if (!"gcj02".equalsIgnoreCase(option.coorType)) {
            GeoPoint bd = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
            lat = bd.getLatitudeE6() / 1e6;
            lng = bd.getLongitudeE6() / 1e6;
        }
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setRadius(option.openGps ? 10f : 30f);
        if ("all".equals(option.addrType)) {
            fix.setCity(place.city);
        }
        return fix;
    }
}
