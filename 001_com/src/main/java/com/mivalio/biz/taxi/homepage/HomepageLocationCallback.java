package com.mivalio.biz.taxi.homepage;

import com.mivalio.capabilities.gaode.domain.KDLatLng;

public interface HomepageLocationCallback {
    /**
     *
     * @param latLng   当前位置
     * @param active   此前的回调是否都未返回true
     * @param byLast   本次位置与上次记下的位置的距离差(米)
     * @param byAnchor 本次回调与上一次锚定点的距离差 (锚定点，移动超过一段距离后，才算更新一次)
     * @return 返回true后，之后回调的active为false
     */
    boolean onLocationUpdate(KDLatLng latLng, boolean active, int byLast, int byAnchor);
}
