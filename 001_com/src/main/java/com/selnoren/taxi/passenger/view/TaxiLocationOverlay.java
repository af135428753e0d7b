package com.selnoren.taxi.passenger.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnoren.taxi.passenger.R;

/**
 * The taxi's marker on the map. Unlike {@link MapLocationOverlay} its point can move as new driver
 * positions arrive.
 */
public class TaxiLocationOverlay extends Overlay {
    private Bitmap bitmap;
    private MapView mMapView;
    private GeoPoint geoPoint;

    private Paint paint = new Paint();

    public TaxiLocationOverlay(GeoPoint geoPoint, MapView mapView) {
        this.geoPoint = geoPoint;
        this.mMapView = mapView;
        bitmap = BitmapFactory.decodeResource(mapView.getContext().getResources(), R.drawable.taxi_location_icon);
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    /**
     * The icon is centred on the point, as the location overlay draws its own.
     */
    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point screenPoint = mMapView.getProjection().toPixels(geoPoint, null);
        canvas.drawBitmap(bitmap, screenPoint.x - bitmap.getWidth() / 2,
                screenPoint.y - bitmap.getHeight() / 2, paint);
    }
}
