// Stand-in for the location SDK's LocationManagerProxy: reports the position that this machine's
// setting gives (system property stub.location=lat,lng in GCJ-02; Beijing by default), with the
// address of the nearest known place, to each registered listener on the main looper: at once, then
// every minTime milliseconds while minTime is positive, until removeUpdates.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private static final String AMAP_NETWORK = "lbs";

    private static LocationManagerProxy instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();
    private boolean gpsEnable = true;

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /** The fix this machine's setting gives now. */
    private AMapLocation currentFix(String provider) {
        double lat = 39.904030, lng = 116.407525;
        String setting = System.getProperty("stub.location");
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        }
        AMapLocation fix = new AMapLocation(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(gpsEnable && !AMAP_NETWORK.equals(provider) ? 10f : 30f);
        fix.setTime(System.currentTimeMillis());
        fix.locate();
        return fix;
    }

    public void requestLocationUpdates(final String provider, final long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (requests.get(listener) != this) {
                    return;
                }
                listener.onLocationChanged(currentFix(provider));
                if (minTime > 0) {
                    handler.postDelayed(this, minTime);
                } else {
                    requests.remove(listener);
                }
            }
        };
        requests.put(listener, report);
        handler.post(report);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable report = requests.remove(listener);
        if (report != null) {
            handler.removeCallbacks(report);
        }
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void destory() {
        for (Runnable report : requests.values()) {
            handler.removeCallbacks(report);
        }
        requests.clear();
    }
}
