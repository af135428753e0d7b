/*
 * Keeps at most one dotted polyline on a KDMapView. Each draw first removes the previous line, and
 * clearPolyline removes the line and drops the reference, so repeated clears do nothing.
 */
package com.mivalio.biz.managers;

import android.graphics.Color;

import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上折线的管理者
 * 使用说明: new MapPolyLineManager(KDMapView)
 * 取消折线: 调用clearPolyline(), 若调用drawPolyline(KDLatLng... latLngList), 会先清除旧的折线，再绘制新折线
 *
 */
public class MapPolyLineManager {
    private Polyline polyline;
    private KDMapView mapView;

    public MapPolyLineManager(KDMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * @param latLngList 要绘制折线的点的坐标
     */
    public void drawPolyline(KDLatLng... latLngList) {
        clearPolyline();// 清除旧折线
        List<KDLatLng> list = new ArrayList<>();
        // The varargs are copied into a list because addPolyline takes a List of KDLatLng.
        for (KDLatLng latLng : latLngList) {
            list.add(latLng);
        }
        // Width 5, dotted and blue; every line this class draws uses this same style.
        PolylineOptions options = new PolylineOptions().width(5).setDottedLine(true).color(Color.BLUE);
        polyline = mapView.getKDMapController().addPolyline(options, list);// 绘制折线
    }

    /**
     * 清除折线
     */
    public void clearPolyline() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }
}
