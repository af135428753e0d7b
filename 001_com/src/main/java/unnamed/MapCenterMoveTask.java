/*
 * Defers a map recentring step. When run, it passes the stored X and Y values and the map view to
 * MapViewMove2CenterUtils.centerMapOnOffsets.
 */
package unnamed;

import com.selnoren.taxi.passenger.utils.MapViewMove2CenterUtils;
import com.mivalio.capabilities.gaode.map.KDMapView;

public class MapCenterMoveTask implements Runnable {
    private final int centerX;
    private final int centerY;
    private final KDMapView mapView;

    public MapCenterMoveTask(int centerX, int centerY, KDMapView mapView) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.mapView = mapView;
    }

    @Override
    public void run() {
        MapViewMove2CenterUtils.centerMapOnOffsets(centerX, centerY, mapView);
    }
}
