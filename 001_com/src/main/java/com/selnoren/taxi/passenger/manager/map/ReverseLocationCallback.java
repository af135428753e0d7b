package com.selnoren.taxi.passenger.manager.map;

import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

/**
 * 逆地址结果的回调
 */
public interface ReverseLocationCallback {
    /**
     * 逆地址开始回调
     */
    void onReverseLocationTransBegin();

    /**
     * 逆地址结束回调
     */
    void onReverseTransEnd(boolean success, KDLocationAddress address, KDRegeocodeAddress rawAddress);
}
