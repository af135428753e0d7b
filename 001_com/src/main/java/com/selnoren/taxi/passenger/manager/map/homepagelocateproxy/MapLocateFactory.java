/*
 * Gives callers outside this package a way to build the drag proxy, whose constructor is
 * package-private; it only forwards the three arguments.
 */
package com.selnoren.taxi.passenger.manager.map.homepagelocateproxy;

import com.selnoren.taxi.passenger.view.HomepageLocatePointerAnimView;
import com.mivalio.capabilities.gaode.map.KDMapView;

/**
 * 创建地图定位处理类
 *
 */

public class MapLocateFactory {

    public static KDMapViewDragLocateProxy create(KDMapView mapView , HomepageLocatePointerAnimView pointerView, MapLocateCallback callback){
        return new KDMapViewDragLocateProxy(mapView,pointerView,callback);
    }

}
