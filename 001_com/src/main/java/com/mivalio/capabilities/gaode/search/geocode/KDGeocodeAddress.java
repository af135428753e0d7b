/*
 * Holds one geocoding match as plain fields, copied either from an AMap GeocodeAddress or from
 * explicit values. The SDK-based constructor also passes the match's latitude and longitude
 * through KDGeoCoordinateSystemFacade.convertFromGaode, so the stored point is the facade's
 * KDLatLng and not the SDK's LatLonPoint. The class exposes only getters, so the values set in a
 * constructor stay as they are.
 */
package com.mivalio.capabilities.gaode.search.geocode;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 地理编码结果。
 */
public class KDGeocodeAddress {

    private String adCode;
    private String building;
    private String city;
    private String district;
    private String formatAddress;
    /**
     * Holds the point made by the facade conversion in the SDK constructor, or whatever the caller
     * passed to the explicit constructor, which converts nothing.
     */
    private KDLatLng latLonPoint;
    private String level;
    private String neighborhood;
    private String province;
    private String township;


    /**
     * A null argument is accepted and leaves every field null. A non-null argument must carry a
     * non-null LatLonPoint, because its latitude and longitude are read without a check.
     */
    public KDGeocodeAddress(GeocodeAddress geocodeAddress) {
        if (geocodeAddress != null) {
            LatLonPoint originLatLng = geocodeAddress.getLatLonPoint();
            // The raw SDK point is not kept, so getLatLonPoint only ever returns the converted
            // value from this path.
            this.latLonPoint = KDGeoCoordinateSystemFacade.convertFromGaode(originLatLng.getLatitude(), originLatLng.getLongitude());
            this.adCode = geocodeAddress.getAdcode();
            this.building = geocodeAddress.getBuilding();
            this.city = geocodeAddress.getCity();
            this.district = geocodeAddress.getDistrict();
            this.formatAddress = geocodeAddress.getFormatAddress();
            this.level = geocodeAddress.getLevel();
            this.neighborhood = geocodeAddress.getNeighborhood();
            this.province = geocodeAddress.getProvince();
            this.township = geocodeAddress.getTownship();
        }
    }

    /**
     * Stores each value as given, with no null checks and no coordinate conversion, so latLonPoint
     * must already be in the form that callers of getLatLonPoint expect.
     */
    public KDGeocodeAddress(String adCode, String building, String city, String district, String formatAddress,
                            KDLatLng latLonPoint, String level, String neighborhood, String province, String township) {
        this.adCode = adCode;
        this.building = building;
        this.city = city;
        this.district = district;
        this.formatAddress = formatAddress;
        this.latLonPoint = latLonPoint;
        this.level = level;
        this.neighborhood = neighborhood;
        this.province = province;
        this.township = township;

    }

    /**
     * 返回地理编码所属行政区域编码。
     *
     * @return 行政区域编码。
     */
    public String getAdCode() {
        return adCode;
    }

    /**
     * 返回地理编码所属建筑物名称。
     *
     * @return 建筑物名称。
     */
    public String getBuilding() {
        return building;
    }

    /**
     * 返回地理编码所属城市。
     *
     * @return 城市名称。
     */
    public String getCity() {
        return city;
    }

    /**
     * 返回地理编码所属区县。
     *
     * @return 区县信息。
     */
    public String getDistrict() {
        return district;
    }


    /**
     * 地理编码逆编码地址信息。
     *
     * @return 地址信息。
     */
    public String getFormatAddress() {
        return formatAddress;
    }


    /**
     * 返回地理编码所属经纬度。
     *
     * @return 经纬度。
     */
    public KDLatLng getLatLonPoint() {
        return latLonPoint;
    }


    /**
     * 返回地理编码的匹配级别。
     *
     * @return 匹配级别。
     */
    public String getLevel() {
        return level;
    }


    /**
     * 返回所属社区。
     *
     * @return 社区信息。
     */
    public String getNeighborhood() {
        return neighborhood;
    }


    /**
     * 返回地理编码所属省份。
     *
     * @return 省份信息。
     */
    public String getProvince() {
        return province;
    }


    /**
     * 返回地理编码所属乡镇。
     *
     * @return 乡镇信息。
     */
    public String getTownship() {
        return township;
    }

}
