// Stand-in for the map SDK's Projection: converts between coordinates and screen pixels with a Web
// Mercator projection (256-pixel world at zoom 0) around the camera centre, which shows at the map
// view's centre or at the point set by AMap.setPointToCenter.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;
    private final CameraPosition camera;

    Projection(AMap map, CameraPosition camera) {
        this.map = map;
        this.camera = camera;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, camera.zoom);
    }

    private static double worldX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        Point anchor = map.centerPoint();
        double x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * size + anchor.x;
        double y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * size + anchor.y;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        Point anchor = map.centerPoint();
        double wx = worldX(camera.target.longitude) + (point.x - anchor.x) / size;
        double wy = worldY(camera.target.latitude) + (point.y - anchor.y) / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360.0 - 180.0);
    }
}
