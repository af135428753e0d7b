/*
 * Mirrors an AMap RegeocodeAddress as a bean of region names and codes, roads, crossroads,
 * business areas, street number and formatted address. The RegeocodeAddress constructor converts
 * the nearby POIs through KDSearchUtils.convertPoiItems with no city filter and a
 * KDPoiItemKeyTypeSorter. It passes the resulting KDConvertPoiItemsBean to the field constructor,
 * which splits it into the item list and the firstChanged flag. All other values are copied by
 * reference under a few renamed fields.
 */
package com.mivalio.gaode.search.regeocode;

import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.road.Crossroad;
import com.mivalio.gaode.search.poisearch.KDPoiItem;
import com.mivalio.gaode.search.util.KDConvertPoiItemsBean;
import com.mivalio.gaode.search.util.KDPoiItemKeyTypeSorter;
import com.mivalio.gaode.search.util.KDSearchUtils;

import java.util.List;

public class KDRegeocodeAddress {
    private String province;
    private String city;
    private List<BusinessArea> businessAreas;
    private String district;
    private String township;
    private List<Crossroad> crossroads;
    private String adCode;
    private String buildingName;
    private String cityCode;
    /**
     * Item list taken from the KDConvertPoiItemsBean, or null when no bean was given.
     */
    private List<KDPoiItem> poiItems;
    private String neighborhood;
    private List<RegeocodeRoad> roads;
    private StreetNumber streetNumber;
    private String formattedAddress;
    /**
     * Copied from the bean's isFirstChanged at construction and false without a bean. After that
     * it is independent, so setPoiItems does not update it.
     */
    private boolean firstChanged;

    /**
     * Leaves every field null or false, for filling through the setters.
     */
    public KDRegeocodeAddress() {

    }

    /**
     * The AMap building value goes into buildingName and the format address into formattedAddress.
     * The POI list is converted here, while roads, crossroads, business areas and street number
     * keep the AMap types.
     */
    public KDRegeocodeAddress(RegeocodeAddress regeocodeAddress) {
        this(regeocodeAddress.getProvince(), regeocodeAddress.getCity(), regeocodeAddress.getBusinessAreas(), regeocodeAddress.getDistrict(),
                regeocodeAddress.getTownship(), regeocodeAddress.getCrossroads(), regeocodeAddress.getAdCode(),
                regeocodeAddress.getBuilding(), regeocodeAddress.getCityCode(), KDSearchUtils.convertPoiItems(regeocodeAddress.getPois(), null, KDPoiItemKeyTypeSorter.newInstance()), regeocodeAddress.getNeighborhood(), regeocodeAddress.getRoads(), regeocodeAddress.getStreetNumber(),
                regeocodeAddress.getFormatAddress());
    }

    /**
     * Takes the whole KDConvertPoiItemsBean rather than a list, so that the item list and its
     * first-changed flag come from the same conversion.
     */
    public KDRegeocodeAddress(String province, String city, List<BusinessArea> businessAreas,
                              String district, String township, List<Crossroad> crossroads, String adCode,
                              String buildingName, String cityCode, KDConvertPoiItemsBean convertPoiItemsBean,
                              String neighborhood, List<RegeocodeRoad> roads, StreetNumber streetNumber,
                              String formattedAddress) {
        this.province = province;
        this.city = city;
        this.businessAreas = businessAreas;
        this.district = district;
        this.township = township;
        this.crossroads = crossroads;
        this.adCode = adCode;
        this.buildingName = buildingName;
        this.cityCode = cityCode;
        // A null bean gives a null item list rather than an empty one, so callers of getPoiItems
        // must handle null.
        this.poiItems = convertPoiItemsBean == null ? null : convertPoiItemsBean.getItems();
        this.neighborhood = neighborhood;
        this.roads = roads;
        this.streetNumber = streetNumber;
        this.formattedAddress = formattedAddress;
        // Reads the flag from the same bean as the items, so the two describe the same conversion.
        this.firstChanged = convertPoiItemsBean == null ? false : convertPoiItemsBean.isFirstChanged();
    }

    public boolean isFirstChanged() {
        return firstChanged;
    }

    public void setFirstChanged(boolean firstChanged) {
        this.firstChanged = firstChanged;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }

    public void setBusinessAreas(List<BusinessArea> businessAreas) {
        this.businessAreas = businessAreas;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public List<Crossroad> getCrossroads() {
        return crossroads;
    }

    public void setCrossroads(List<Crossroad> crossroads) {
        this.crossroads = crossroads;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<KDPoiItem> getPoiItems() {
        return poiItems;
    }

    public void setPoiItems(List<KDPoiItem> poiItems) {
        this.poiItems = poiItems;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public void setRoads(List<RegeocodeRoad> roads) {
        this.roads = roads;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(StreetNumber streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }
}
