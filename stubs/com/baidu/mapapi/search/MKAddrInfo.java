// Stand-in for the older search SDK's MKAddrInfo: a geocode or reverse-geocode answer.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKAddrInfo {
    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public String strAddr;
    public GeoPoint geoPt;
    public MKGeocoderAddressComponent addressComponents;
    public ArrayList<MKPoiInfo> poiList;
}
