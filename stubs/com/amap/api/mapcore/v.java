// Stand-in for the map core's map delegate interface, as the marker overlay view calls it.
package com.amap.api.mapcore;

import android.os.RemoteException;

import com.autonavi.amap.mapcore.IPoint;

public interface v {
    /** Frees a texture id. */
    void f(int textureId);

    /** Shows the marker's info window. */
    void a(aa marker) throws RemoteException;

    /** Hides the info window. */
    void y();

    /** Whether the marker's info window is the one shown. */
    boolean b(aa marker) throws RemoteException;

    /** Redraws the info window. */
    void k() throws RemoteException;

    /** The map's width in pixels. */
    int h();

    /** The map's height in pixels. */
    int i();

    /** Projects a latitude/longitude to a screen point. */
    void b(double latitude, double longitude, IPoint out);
}
