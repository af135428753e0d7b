// Stand-in for the older map SDK's PopupOverlay: shows one bitmap above a point (raised by the given
// offset) until hidden, and passes a click on it to its listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private Bitmap bitmap;
    private GeoPoint point;
    private int yOffset;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        this.bitmap = bitmap;
        this.point = point;
        this.yOffset = yOffset;
        if (!mapView.getOverlays().contains(this)) {
            mapView.getOverlays().add(this);
        }
        mapView.refresh();
    }

    public void hidePop() {
        bitmap = null;
        mapView.refresh();
    }

    private Rect bounds(MapView mapView) {
        Point p = mapView.getProjection().toPixels(point, null);
        int left = p.x - bitmap.getWidth() / 2, top = p.y - yOffset - bitmap.getHeight();
        return new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (bitmap != null && point != null && !bitmap.isRecycled()) {
            Rect r = bounds(mapView);
            canvas.drawBitmap(bitmap, r.left, r.top, null);
        }
    }

    @Override
    boolean tap(MapView mapView, int x, int y) {
        if (bitmap != null && point != null && bounds(mapView).contains(x, y)) {
            if (listener != null) {
                listener.onClickedPopup(0);
            }
            return true;
        }
        return false;
    }
}
