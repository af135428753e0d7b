// Stand-in for the older map SDK's MKMapViewListener: hears the map view's moves, loads, shots and clicks.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onMapMoveFinish();

    void onClickMapPoi(MapPoi mapPoiInfo);

    void onGetCurrentMap(Bitmap bitmap);

    void onMapAnimationFinish();

    void onMapLoadFinish();
}
