// Stand-in for the older map SDK's LocationData: the position, accuracy and heading that the
// my-location overlay shows.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
    public float speed;
    public int satellitesNum;
}
