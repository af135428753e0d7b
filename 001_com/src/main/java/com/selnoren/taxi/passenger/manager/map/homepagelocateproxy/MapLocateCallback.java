package com.selnoren.taxi.passenger.manager.map.homepagelocateproxy;

import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 地图定位回调
 * 
 *
 */
public interface MapLocateCallback {

    /**
     * 重定位
     * 
     * @param kdLatLng     由于相机改变，转变后的经纬度
     * @param isAnimated   是否是动画
     */
    void onReLocate(KDLatLng kdLatLng,boolean isAnimated);

    /**
     * 获取反地址编码  
     */
    void onGetReverseCache();
}
