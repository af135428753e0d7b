/*
 * Holds a reverse-geocoding address built either from an AMap RegeocodeAddress or from explicit
 * values, with a setter for each field. The SDK constructor runs the POIs through
 * KDSearchUtils.convertePoiItems with no filter and a KDPoiItemKeyTypeSorter. The
 * KDConvertPoiItemsBean that comes back supplies both the KDPoiItem list and the firstPoiChanged
 * flag. Business areas, crossroads, roads and the street number stay as the SDK's own types.
 */
package com.mivalio.capabilities.gaode.search.regeocode;

import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.road.Crossroad;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.util.KDConvertPoiItemsBean;
import com.mivalio.capabilities.gaode.search.util.KDPoiItemKeyTypeSorter;
import com.mivalio.capabilities.gaode.search.util.KDSearchUtils;

import java.util.List;

public class KDRegeocodeAddress {

    /**
     * Takes the bean's isFirstPoiChanged value at construction and can be overwritten with
     * setFirstPoiChanged. It is not recomputed when setPois replaces the list.
     */
    private boolean firstPoiChanged;

    private String adCode;
    private String building;
    private List<BusinessArea> businessAreas;
    private String city;
    private String cityCode;
    private List<Crossroad> crossroads;
    private String district;
    private String formatAddress;
    private String neighborhood;
    private List<KDPoiItem> pois;
    private String province;
    private List<RegeocodeRoad> roads;
    private StreetNumber streetNumber;
    private String township;


    /**
     * Leaves every field null and firstPoiChanged false, to be filled in through the setters.
     */
    public KDRegeocodeAddress() {
    }

    /**
     * Every field is read from the argument, so it must not be null. Unlike KDPoiResult, this path
     * passes no filter but does pass a new KDPoiItemKeyTypeSorter.New() instance. The POI list and
     * the flag both come from the bean the converter returns.
     */
    public KDRegeocodeAddress(RegeocodeAddress regeocodeAddress) {
        this(regeocodeAddress.getAdCode(), regeocodeAddress.getBuilding(), regeocodeAddress.getBusinessAreas(),
                regeocodeAddress.getCity(), regeocodeAddress.getCityCode(), regeocodeAddress.getCrossroads(),
                regeocodeAddress.getDistrict(), regeocodeAddress.getFormatAddress(), regeocodeAddress.getNeighborhood(),
                KDSearchUtils.convertePoiItems(regeocodeAddress.getPois(), null, KDPoiItemKeyTypeSorter.New()), regeocodeAddress.getProvince(),
                regeocodeAddress.getRoads(), regeocodeAddress.getStreetNumber(), regeocodeAddress.getTownship());
    }

    /**
     * Takes the POIs as a bean rather than a list, so the list and its firstPoiChanged flag arrive
     * together. Other values are stored without copying.
     */
    public KDRegeocodeAddress(String adCode, String building, List<BusinessArea> businessAreas, String city,
                              String cityCode, List<Crossroad> crossroads, String district, String formatAddress,
                              String neighborhood, KDConvertPoiItemsBean poiItemsBean, String province,
                              List<RegeocodeRoad> roads, StreetNumber streetNumber, String township) {
        super();
        this.adCode = adCode;
        this.building = building;
        this.businessAreas = businessAreas;
        this.city = city;
        this.cityCode = cityCode;
        this.crossroads = crossroads;
        this.district = district;
        this.formatAddress = formatAddress;
        this.neighborhood = neighborhood;
        // A null bean gives a null POI list rather than an empty one, so callers of getPois must
        // handle null.
        this.pois = poiItemsBean == null ? null : poiItemsBean.getPoiItems();
        this.province = province;
        this.roads = roads;
        this.streetNumber = streetNumber;
        this.township = township;
        // For example, a bean built as (items, true) sets pois to items and firstPoiChanged to
        // true, while a null bean leaves the flag false.
        this.firstPoiChanged = poiItemsBean == null ? false : poiItemsBean.isFirstPoiChanged();
    }

    public boolean isFirstPoiChanged() {
        return firstPoiChanged;
    }

    /**
     * Changing the flag leaves pois untouched, so the caller must keep the two consistent.
     */
    public void setFirstPoiChanged(boolean firstPoiChanged) {
        this.firstPoiChanged = firstPoiChanged;
    }

    public String getAdCode() {
        return adCode;
    }


    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }


    public String getBuilding() {
        return building;
    }


    public void setBuilding(String building) {
        this.building = building;
    }


    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }


    public void setBusinessAreas(List<BusinessArea> businessAreas) {
        this.businessAreas = businessAreas;
    }


    public String getCity() {
        return city;
    }


    public void setCity(String city) {
        this.city = city;
    }


    public String getCityCode() {
        return cityCode;
    }


    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }


    public List<Crossroad> getCrossroads() {
        return crossroads;
    }


    public void setCrossroads(List<Crossroad> crossroads) {
        this.crossroads = crossroads;
    }


    public String getDistrict() {
        return district;
    }


    public void setDistrict(String district) {
        this.district = district;
    }


    public String getFormatAddress() {
        return formatAddress;
    }


    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }


    public String getNeighborhood() {
        return neighborhood;
    }


    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }


    public List<KDPoiItem> getPois() {
        return pois;
    }

    /**
     * Replaces the list without updating firstPoiChanged, which still describes the list set at
     * construction.
     */
    public void setPois(List<KDPoiItem> pois) {
        this.pois = pois;
    }

    public String getProvince() {
        return province;
    }


    public void setProvince(String province) {
        this.province = province;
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


    public String getTownship() {
        return township;
    }


    public void setTownship(String township) {
        this.township = township;
    }
}
