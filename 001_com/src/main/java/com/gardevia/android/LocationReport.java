package com.gardevia.android;

/**
 * 定位查询使用的回调接口类
 */
public abstract class LocationReport {

    /**
     * 定位查询返回时调用。
     *
     * @param geoPoint     位置信息
     */
    public abstract void done(String[] geoPoint);
}
