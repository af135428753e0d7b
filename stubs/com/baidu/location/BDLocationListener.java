// Stand-in for the older location SDK's BDLocationListener: hears fixes and POI answers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
