/*
 * Map overlay that draws the location icon centred on one fixed GeoPoint, re-projected on every
 * draw.
 */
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
 * 用于显示地图中小蓝点的图层
 */
public class MapLocationOverlay extends Overlay {
    /**
     * Decoded once in the constructor and reused for every draw.
     */
    private Bitmap bitmap;
    private MapView mMapView;
    private GeoPoint geoPoint;

    private Paint paint = new Paint();

    public MapLocationOverlay(GeoPoint geoPoint,
            com.baidu.mapapi.map.MapView mapView) {
        this.geoPoint = geoPoint;

        this.mMapView = mapView;

        //加载小蓝点图片
        bitmap = BitmapFactory.decodeResource(mapView.getContext()
                .getResources(), R.drawable.location_icon);

    }

    /**
     * Uses the map view stored at construction, not the mapView argument; a 40x40 icon at pixel
     * (200,300) is drawn from (180,280), so its centre sits on the point.
     */
    public void draw(Canvas canvas, com.baidu.mapapi.map.MapView mapView,
            boolean shadow) {
        // Point 地理坐标转换为像素坐标，像素坐标系与屏幕坐标系相同
        Point screenPoint = mMapView.getProjection().toPixels(geoPoint, null);

        // 根据像素坐标, 绘制图片标识物
        canvas.drawBitmap(bitmap, screenPoint.x - bitmap.getWidth() / 2,
                screenPoint.y - bitmap.getHeight() / 2, paint);
    }

}
