package com.selnoren.taxi.passenger.fragment.routeinfo;

public enum KDPoiType {
    HISTORY, // 历史记录
    RECOMMEND, // 普通推荐列表项
    SEARCH, // 搜索结果
    POSITIONING_LOCATION, // 个人定位地址
    TRAFFIC_HUBS, // 交通枢纽
    /**
     * Carries no source label, unlike the other values.
     */
    UNDEFINED
}
