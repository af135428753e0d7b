/*
 * Listener that passes GPS fixes to the owner given at construction, through static com.aps.y and
 * com.aps.aw calls. The provider and status callbacks do nothing. onLocationChanged filters the
 * fix and sends speed-dependent values to com.aps.aw. When com.aps.y.b(owner).a() also passes, it
 * stamps the location with the current time and hands it to the owner. Any exception on this path
 * is caught and dropped.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.text.SimpleDateFormat;

public final class GpsLocationListener implements LocationListener {
    private com.aps.y owner;

    /**
     * 构造一个GpsLocationListener
     * 
     * @param LocationUtil 用于回调的定位对象
     */
    public GpsLocationListener(com.aps.y LocationUtil) {
        this.owner = LocationUtil;
    }

    @Override
	public final void onProviderEnabled(String provider) { }

    @Override
    public final void onProviderDisabled(String provider) { }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
	public final void onLocationChanged(Location location) {
        try {
            // 获取gps时间，系统时间，格式化时间
            long gpstime = location.getTime();
            long systemTimeMillis = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String gpsTimeStr = sdf.format(gpstime);
            String systemTimeStr = sdf.format(systemTimeMillis);
            // A non-positive fix time falls back to the system time, and that value is the one
            // passed along with the location at the end.
            if (gpstime <= 0) {
				gpstime = systemTimeMillis;
			}

            // Only fixes from the gps provider that lie strictly inside latitude -90..90 and
            // longitude -180..180 get through; all others have no effect.
            if ((location != null && isValidGpsFix(location))){
                // 按速度设置计算系数
                if (location.getSpeed() > com.aps.y.g()) {
                    // Speed is tested against y.g() first, then against y.i(), and y.k() is used
                    // otherwise. aw.b always gets ten times the value aw.a gets, so a 5 from y.h()
                    // sends 5 to aw.a and 50 to aw.b.
                    com.aps.aw.a(com.aps.y.h());
                    com.aps.aw.b(10 * com.aps.y.h());
                }  else if (location.getSpeed() > com.aps.y.i()) {
                    com.aps.aw.a(com.aps.y.j());
                    com.aps.aw.b(10 * com.aps.y.j());
                } else {
                    com.aps.aw.a(com.aps.y.k());
                    com.aps.aw.b(10 * com.aps.y.k());
                }

                // 缓存判断
                com.aps.y.b(this.owner).a();

                boolean flag = isValidGpsFix(location);
                if (com.aps.y.b(this.owner).a()
                        && isValidGpsFix(location)) {
                    location.setTime(System.currentTimeMillis());
                    com.aps.y.a(this.owner, System.currentTimeMillis()); // 记录本次gps触发的时间
                    com.aps.y.a(this.owner, location);
                    // When com.aps.y.c(owner) is true, the owner receives a message string instead
                    // of the location with gpstime.
                    if (!com.aps.y.c(this.owner)) {
                        com.aps.y.a(this.owner, location, 0, gpstime);
                    } else{
                        com.aps.y.a(this.owner, "new location in indoor collect");
                    }
                }
            }
        } catch (Exception ex) { }
    }

    /**
     * 判断是否是有效的定位信息
     * 
     * @param loc location定位信息实例
     * @return 是true，否false
     */
    private static boolean isValidGpsFix(Location loc) {
        // The bounds are exclusive, so a fix exactly at a pole or at 180 degrees longitude is
        // rejected, and so is a null location.
        return loc != null
                && "gps".equalsIgnoreCase(loc.getProvider())
                && loc.getLatitude() > -90.0 && loc.getLatitude() < 90.0
                && loc.getLongitude() > -180.0 && loc.getLongitude() < 180.0;
    }
}
