package com.gardevia.android;

import android.location.Location;
import android.location.LocationManager;

/**
 * 查询手机最近一次的位置，回调 {纬度, 经度}；没有位置时回调 null。
 * @hide
 */
final class LocationTask extends BaseTask {

    private final LocationReport report;

    LocationTask(LocationReport report) {
        super(-1);
        this.report = report;
    }

    @Override
    public void run() {
        String[] geoPoint = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                geoPoint = new String[]{String.valueOf(best.getLatitude()), String.valueOf(best.getLongitude())};
                SdkUtil.logInfo("location " + SdkUtil.locationKey(best));
            }
        } catch (Exception ex) {
            SdkUtil.logException(ex);
        }
        if (report != null) {
            report.done(geoPoint);
        }
    }
}
