/*
 * Defers a map move. When run, it hands the anchor view, the target view and the map view to
 * MapViewMove2CenterUtils.moveCenterByViewHeights.
 */
package unnamed;

import android.view.View;

import com.selnoren.taxi.passenger.utils.MapViewMove2CenterUtils;
import com.mivalio.capabilities.gaode.map.KDMapView;

public class ViewCenterMoveTask implements Runnable {
    private final View anchor;
    private final View target;
    private final KDMapView mapView;

    public ViewCenterMoveTask(View anchor, View target, KDMapView mapView) {
        this.anchor = anchor;
        this.target = target;
        this.mapView = mapView;
    }

    @Override
    public void run() {
        MapViewMove2CenterUtils.moveCenterByViewHeights(anchor, target, mapView);
    }
}
