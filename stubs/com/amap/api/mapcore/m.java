// Stand-in for the map core's GL overlay type, as its task queue holds it.
package com.amap.api.mapcore;

public interface m {
}
