// Stand-in for the map core's marker delegate interface, as the marker overlay view calls it.
package com.amap.api.mapcore;

import android.graphics.Rect;

import com.amap.api.maps.model.LatLng;

import javax.microedition.khronos.opengles.GL10;

public interface aa {
    /** The marker's texture id (0 when it has none). */
    int i();

    /** The marker's bounds on screen. */
    Rect d();

    /** The marker's id. */
    String h();

    /** Whether the marker's info window is being dragged. */
    boolean G();

    /** Whether the marker is animating. */
    boolean p();

    /** Steps the marker's animation. */
    void s();

    /** Frees the marker. */
    void q();

    /** Whether the marker's texture is loaded. */
    boolean c();

    /** The marker's position. */
    LatLng g();

    /** Draws the marker. */
    void a(GL10 gl, v map);

    /** Whether the marker has an animation waiting to start. */
    boolean y();

    /** Starts the waiting animation. */
    void z();
}
