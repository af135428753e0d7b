// Stand-in for the older map SDK's MyLocationOverlay: draws the given position with its accuracy
// circle and marker.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
    private final MapView mapView;
    private LocationData data;
    private Drawable marker;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
        mapView.refresh();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (data == null) {
            return;
        }
        Point p = mapView.getProjection().toPixels(
                new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)), null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x306666ff);
        canvas.drawCircle(p.x, p.y, mapView.getProjection().metersToEquatorPixels(data.accuracy), paint);
        if (marker != null) {
            int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
            marker.setBounds(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
            marker.draw(canvas);
        } else {
            paint.setColor(0xff3366ff);
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }
}
