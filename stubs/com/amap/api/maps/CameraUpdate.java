// Stand-in for the map SDK's CameraUpdate: a change of the camera, applied to the map's current camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera after this change, from the map's current one. */
    abstract CameraPosition apply(AMap map, CameraPosition from);
}
