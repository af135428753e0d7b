/*
 * Holds six named city locations as shared static final KDLatLng constants, each passing a
 * latitude-range value first and a longitude-range value second.
 */
package com.mivalio.gaode.util;

import com.mivalio.gaode.domain.KDLatLng;

public class KDCommonAddresses {

	public static final KDLatLng BEIJING = new KDLatLng(39.90403, 116.407525);
    public static final KDLatLng SHANGHAI = new KDLatLng(31.238068, 121.501654);
    public static final KDLatLng CHENGDU = new KDLatLng(30.679879, 104.064855);
    public static final KDLatLng XIAN = new KDLatLng(34.341568, 108.940174);
    public static final KDLatLng ZHENGZHOU = new KDLatLng(34.7466, 113.625367);
    public static final KDLatLng GUANGZHOU = new KDLatLng(23.129163, 113.264435);
	
}
