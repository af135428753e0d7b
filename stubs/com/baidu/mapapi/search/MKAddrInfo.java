// Stand-in for the older search SDK's MKAddrInfo: a geocode or reverse-geocode answer.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public GeoPoint geoPt;
    public MKGeocoderAddressComponent addressComponents;
}
