/*
 * Wraps a single AMap PoiItem as a plain bean with getters and setters. The PoiItem constructor
 * copies each value and passes the main, entrance and exit points through
 * KDGeoCoordinateSystemFacade.fromGcj02. It then hands everything to the field constructor, which
 * ends by splitting typeDes into a KDPoiItemTypeDetail. Display name, recommended-address type and
 * the recommended flag are filled only through setters. fieldsToString dumps every declared field
 * through reflection, while toString shows only a short summary.
 */
package com.mivalio.capabilities.gaode.search.poisearch;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class KDPoiItem {

    private String poiId;

    private String adCode;

    private String cityName;

    private String cityCode;

    private String adName;

    private int distance;

    private String tel;

    /**
     * Main location as returned by fromGcj02, or null when the PoiItem had no point;
     * getLatLonPoint and setLatLonPoint read and write this same field.
     */
    private KDLatLng latLng;

    /**
     * Built from typeDes only while the field constructor runs, and stays null when typeDes is
     * null or empty.
     */
    private KDPoiItemTypeDetail typeDetail;

    private KDLatLng entranceLatLng;

    private KDLatLng exitLatLng;

    private String direction;

    private String website;

    private String provinceName;

    private String provinceCode;

    private String snippet;

    private String email;

    private String title;

    private String typeDes;

    private String postcode;

    /** 显示名称 */
    private String displayname;

    /** 推荐地址类型 */
    private int recomfaddrtype;

    /** 是否为推荐地址 */
    private boolean recommoned;

    /**
     * Builds a map from field name to value for every field declared on the runtime class.
     * Inherited fields are not included, because getDeclaredFields lists only the fields that
     * class declares itself.
     */
    public String fieldsToString() {
        String str = "";
        try {
            Class<?> pc = Class.forName(getClass().getName());
            Field[] f = pc.getDeclaredFields();
            // Prints the number of declared fields to standard output on each call.
            System.out.println(f.length);
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < f.length; i++) {
                // If reading any field throws, the loop stops and the catch below makes the method
                // return the empty string instead of a partial map.
                map.put(f[i].getName(), f[i].get(this));
            }
            // The map is a HashMap, so the order of entries in the returned string is not fixed.
            return map.toString();
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public String toString() {
        // Shows only title, typeDes, distance and snippet; use fieldsToString to see every field.
        return "KDPoiItem [title=" + title + ",typeDes=" + typeDes + ",distance=" + distance + ",snippet=" + snippet + "]";
    }

    /**
     * Leaves every field unset, for filling through the setters.
     */
    public KDPoiItem() {
    }

    /**
     * Calls getLatLonPoint, getEnter and getExit twice each, checking for null first so that a
     * missing point stays null instead of being converted. Because this delegates to the field
     * constructor, typeDetail is derived here as well.
     */
    public KDPoiItem(PoiItem poiItem) {
        this(poiItem.getPoiId(), poiItem.getAdCode(), poiItem.getCityName(), poiItem.getCityCode(), poiItem.getAdName(), poiItem.getDistance(),
                poiItem.getTel(), poiItem.getLatLonPoint() == null ? null : KDGeoCoordinateSystemFacade.fromGcj02(poiItem.getLatLonPoint()
                .getLatitude(), poiItem.getLatLonPoint()
                .getLongitude()), poiItem.getEnter() == null ? null : KDGeoCoordinateSystemFacade.fromGcj02(poiItem.getEnter()
                .getLatitude(), poiItem.getEnter()
                .getLongitude()), poiItem.getExit() == null ? null : KDGeoCoordinateSystemFacade.fromGcj02(poiItem.getExit()
                .getLatitude(), poiItem.getExit()
                .getLongitude()), poiItem.getDirection(), poiItem.getWebsite(), poiItem.getProvinceName(), poiItem.getProvinceCode(), poiItem.getSnippet(), poiItem.getEmail(),
                poiItem.getTitle(), poiItem.getTypeDes(), poiItem.getPostcode());
    }

    /**
     * Stores each argument as given. The three coordinates are taken as they are, with no
     * conversion, and typeDetail is derived from typeDes at the end.
     */
    public KDPoiItem(String poiId, String adCode, String cityName, String cityCode, String adName,
                     int distance, String tel, KDLatLng latLng, KDLatLng entranceLatLng,
                     KDLatLng exitLatLng, String direction, String website, String provinceName,
                     String provinceCode, String snippet, String email, String title,
                     String typeDes, String postcode) {
        this.poiId = poiId;
        this.adCode = adCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.distance = distance;
        this.tel = tel;

        this.latLng = latLng;
        this.entranceLatLng = entranceLatLng;
        this.exitLatLng = exitLatLng;

        this.direction = direction;
        this.website = website;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.snippet = snippet;
        this.email = email;
        this.title = title;
        this.typeDes = typeDes;
        this.postcode = postcode;

        // Must stay after the typeDes assignment, because parseTypeDetail reads that field; moving
        // it earlier would always leave typeDetail null.
        parseTypeDetail();
    }

    /**
     * Splits typeDes on ';' and assigns up to three levels in order. For example, "A;B;C" gives
     * category A, subCategory B and detail C, while "A;B" leaves detail unset. Any parts after the
     * third are ignored.
     */
    private void parseTypeDetail() {
        if (!TextUtils.isEmpty(typeDes)) {
            String[] strArr = typeDes.split(";");
            // String.split drops trailing empty strings, so a typeDes of ";" yields a zero-length
            // array and typeDetail stays null.
            if (strArr.length > 0) {
                typeDetail = new KDPoiItemTypeDetail();
                typeDetail.setCategory(strArr[0]);
            }
            // A length above 1 implies the length is above 0, so typeDetail was already created
            // just above.
            if (strArr.length > 1) {
                typeDetail.setSubCategory(strArr[1]);
            }
            if (strArr.length > 2) {
                typeDetail.setDetail(strArr[2]);
            }
        }
    }


    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public KDLatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(KDLatLng latLng) {
        this.latLng = latLng;
    }

    public KDLatLng getEntranceLatLng() {
        return entranceLatLng;
    }

    public void setEntranceLatLng(KDLatLng entranceLatLng) {
        this.entranceLatLng = entranceLatLng;
    }

    public KDLatLng getExitLatLng() {
        return exitLatLng;
    }

    public void setExitLatLng(KDLatLng exitLatLng) {
        this.exitLatLng = exitLatLng;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeDes() {
        return typeDes;
    }

    /**
     * Does not re-run parseTypeDetail, so typeDetail keeps its old levels until setTypeDetail is
     * also called.
     */
    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public KDPoiItemTypeDetail getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(KDPoiItemTypeDetail typeDetail) {
        this.typeDetail = typeDetail;
    }

    public KDLatLng getLatLonPoint() {
        return latLng;
    }

    public void setLatLonPoint(KDLatLng latLonPoint) {
        this.latLng = latLonPoint;
    }

    /**
     * displayname, recomfaddrtype and recommoned are assigned by no constructor, so they hold
     * null, 0 and false until their setters run.
     */
    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public int getRecomfaddrtype() {
        return recomfaddrtype;
    }

    public void setRecomfaddrtype(int recomfaddrtype) {
        this.recomfaddrtype = recomfaddrtype;
    }

    public boolean isRecommoned() {
        return recommoned;
    }

    public void setRecommoned(boolean recommoned) {
        this.recommoned = recommoned;
    }
}
