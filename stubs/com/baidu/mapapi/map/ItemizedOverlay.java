// Stand-in for the older map SDK's ItemizedOverlay: a list of marked points that the map view
// stand-in draws (each marker's bottom centre on its point) and hit-tests on tap.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final MapView mapView;
    private final ArrayList<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    /** Sets the marker's bounds so that its bottom centre sits on the item's point. */
    protected static void boundCenterBottom(OverlayItem item) {
        Drawable marker = item.getMarker();
        if (marker != null) {
            int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public void addItem(OverlayItem item) {
        items.add((T) item);
        mapView.refresh();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public ArrayList<T> getAllItem() {
        return items;
    }

    public boolean updateItem(OverlayItem item) {
        mapView.refresh();
        return items.contains(item);
    }

    public boolean removeAll() {
        items.clear();
        mapView.refresh();
        return true;
    }

    public int size() {
        return items.size();
    }

    /** Called when the item at the index is tapped; true when consumed. */
    protected boolean onTap(int index) {
        return false;
    }

    private Rect bounds(OverlayItem item, Point p) {
        Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
        int w = marker == null ? 24 : marker.getIntrinsicWidth(), h = marker == null ? 24 : marker.getIntrinsicHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (T item : items) {
            Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
            if (marker != null && item.getPoint() != null) {
                marker.setBounds(bounds(item, mapView.getProjection().toPixels(item.getPoint(), null)));
                marker.draw(canvas);
            }
        }
    }

    @Override
    boolean tap(MapView mapView, int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            T item = items.get(i);
            if (item.getPoint() != null
                    && bounds(item, mapView.getProjection().toPixels(item.getPoint(), null)).contains(x, y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
