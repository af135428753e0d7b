// Stand-in for the map SDK's AMapOptions: the options of a map view made in code (none are set by the app).
package com.amap.api.maps;

public class AMapOptions {
}
