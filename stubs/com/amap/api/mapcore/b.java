// Stand-in for the map core's render surface interface, as its task queue calls it.
package com.amap.api.mapcore;

public interface b {
    /** Asks for a redraw (false: keep the current frame rate). */
    void e(boolean force);
}
