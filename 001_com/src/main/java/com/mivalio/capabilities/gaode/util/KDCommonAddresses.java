package com.mivalio.capabilities.gaode.util;

import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 常用地址
 */
public class KDCommonAddresses {

    //北京市
    public static final KDLatLng BEIJING = new KDLatLng(39.90403, 116.407525);
    //上海市
    public static final KDLatLng SHANGHAI = new KDLatLng(31.238068, 121.501654);
    //成都市
    public static final KDLatLng CHENGDU = new KDLatLng(30.679879, 104.064855);
    //西安市
    public static final KDLatLng XIAN = new KDLatLng(34.341568, 108.940174);
    //郑州市
    public static final KDLatLng ZHENGZHOU = new KDLatLng(34.7466, 113.625367);
    //广州
    public static final KDLatLng GUANGZHOU = new KDLatLng(23.129163, 113.264435);

}
