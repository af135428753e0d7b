package com.mivalio.gaode.map.consts;

import com.amap.api.maps.model.LatLng;

/**
 * 一些常用的地点。<br/>
 */
public class KDCommonAddresses {
 
    /** 北京市中心 */
    public static final LatLng BEIJING = new LatLng(39.904030,116.407525);
    
    /** 北京城区西部 */
    public static final LatLng BEIJING_WEST = new LatLng(39.983456,116.315495);
    
    /** 北京城区东部 */
    public static final LatLng BEIJING_EAST = new LatLng(39.989614,116.481763);
    
    /** 上海 */
    public static final LatLng SHANGHAI = new LatLng(31.238068,121.501654);
    
    /** 成都 */
    public static final LatLng CHENGDU = new LatLng(30.679879,104.064855);
    
    /** 西安 */
    public static final LatLng XIAN =new LatLng(34.341568,108.940174);
    
    /** 郑州 */
    public static final LatLng ZHENGZHOU = new LatLng(34.746600,113.625367);
}
