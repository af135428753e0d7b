/*
 * Checks that the passenger and driver coordinates are both usable, keeps them with the map view
 * and context, and arranges to record the container's size once its next layout pass runs. The
 * size fields are filled later, not by the time showInScreen returns true.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.amap.api.maps.model.LatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

public class DistanceHelper {
    private Context context;
    private KDMapView mapView;
    private LatLng geoPassenger;
    private LatLng geoDriver;
    int containerHeight;
    int containerWidth;
    final public static int MIN_POSITION_VALUE = 1;

    public boolean showInScreen(Context context, final KDMapView mapView, final View container, LatLng geoPassenger, LatLng geoDriver) {
        // A point is refused when it is null or when both its latitude and longitude are at most
        // 1; (0.5, 0.5) fails, while (0.5, 120) passes.
        if (geoPassenger == null || geoDriver == null) {
            return false;
        }else if(geoDriver.latitude <= MIN_POSITION_VALUE && geoDriver.longitude <= MIN_POSITION_VALUE){
        	return false;
        }
        else if(geoPassenger.latitude <= MIN_POSITION_VALUE && geoPassenger.longitude <= MIN_POSITION_VALUE){
        	return false;
        }
        this.context = context;
        this.mapView = mapView;
        this.geoPassenger = geoPassenger;
        this.geoDriver = geoDriver;

        // 布局完成后记录容器的尺寸
        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so only the first layout after the call sets
                // containerHeight and containerWidth.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                containerHeight = container.getHeight();
                containerWidth = container.getWidth();
            }
        });

        return true;
    }
}
