// Stand-in for the older search SDK's MKGeocoderAddressComponent: the parts of a reverse-geocoded address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
    public String city;
    public String street;
    public String streetNumber;
}
