/*
 * On each change notification, re-reads whether the GPS provider is enabled and shows that true or
 * false value in a toast. The Handler passed to the constructor decides which thread onChange runs
 * on.
 */
package unnamed;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;

import com.selnoren.taxi.passenger.utils.LocationHelper;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class GpsStateObserver extends ContentObserver {

    public GpsStateObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        
        boolean gpsEnable = LocationHelper.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        ToastUtils.showToastText(LocationHelper.getContext(), (new StringBuilder("GPS可用？ ")).append(gpsEnable).toString());
    }
}
