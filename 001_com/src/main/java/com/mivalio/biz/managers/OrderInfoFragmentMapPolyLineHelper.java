/*
 * Draws a line from a stored start point to the latest position only while the two are between 20
 * and 500 metres apart, and leaves the drawing to MapPolyLineManager. Outside that band, or when
 * no start point is set, updatePolyline clears both the start point and the line. After that,
 * setOutset must be called again before anything is drawn.
 */
package com.mivalio.biz.managers;

import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.util.GpsUtils;

/**
 * 处理折线逻辑，调用MapPolyLineManager来使用地图折线
 * 使用说明: new OrderInfoFragmentMapPolyLineHelper(KDMapView)
 * setOutset(KDLatLng)
 * updatePolyline(KDLatLng), 外部传入变化后的点的坐标，在此函数中，进行与出发点的距离判断，若距离大于20米小于500米，则绘制折线,否则，清除出发点并取消折线
 * clearOutset():改变出发点为null，调用MapPolyLineManager的清除折线方法
 * clearPolyline():调用MapPolyLineManager的清除折线方法
 * 备注：只要调了setOutset，就一定调用clearOutset或clearPolyline()
 */
public class OrderInfoFragmentMapPolyLineHelper {

    private KDLatLng outset;// 出发点
    private MapPolyLineManager polyLineManager;

    public OrderInfoFragmentMapPolyLineHelper(KDMapView mapView) {
        polyLineManager = new MapPolyLineManager(mapView);
    }

    public void setOutset(KDLatLng kdLatLng) {
        outset = kdLatLng;
    }

    public boolean hasOutset() {
        return outset != null;
    }

    public void updatePolyline(KDLatLng currentPoint) {
        if (hasOutset()) {
            double distance = GpsUtils.getDistanceMeter(outset, currentPoint);
            PLog.logInfo(OrderInfoFragmentMapPolyLineHelper.class.getSimpleName(), "distance=====" + distance);
            // Example: 15 m or 600 m clears the start point and 120 m redraws the line. Exactly 20
            // or 500 m also clears.
            if (distance <= 20 || distance >= 500) {
                clearOutset();
            } else {
                polyLineManager.drawPolyline(outset, currentPoint);
            }
        } else {
            clearOutset();
        }
    }

    public void clearOutset() {
        outset = null;
        polyLineManager.clearPolyline();
    }

    /**
     * Unlike clearOutset, this keeps the start point, so the next in-range updatePolyline draws
     * the line again.
     */
    public void clearPolyline() {
        polyLineManager.clearPolyline();
    }
}
