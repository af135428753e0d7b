/*
 * Builds a display address, a title plus a detail line, from a reverse-geocoding result. splice
 * first picks a title source with buildPoiDetail, in the order building, then first POI, then
 * neighborhood. It then picks how to build the detail line from the city, or the province when the
 * city is empty. Beijing addresses go to buildStreetNumber. Others go to buildCrossroad, which
 * uses a nearby crossroad and falls back to buildStreetNumber or to the title. Instances hold no
 * state.
 */
package com.mivalio.biz.taxi.regeocode;

import android.text.TextUtils;

import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.road.Crossroad;
import com.mivalio.bridge.domain.KDReverseSplicerAddr;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 逆地址解析结果类<来源于高德地址>转换为拼接后的地址类<KDReverseSplicerAddr>
 */
public class ReGeoCodeAddressSplicer {

    private ReGeoCodeAddressSplicer(){}

    public static ReGeoCodeAddressSplicer newInstance(){
        return new ReGeoCodeAddressSplicer();
    }

    /**
     * Returns null for a null input; otherwise the title always comes from buildPoiDetail and the
     * detail from one of the two builders.
     */
    public KDReverseSplicerAddr splice(KDRegeocodeAddress regeocodeAddress){

        KDReverseSplicerAddr splicerAddr = null;

        if(regeocodeAddress != null){
            splicerAddr = new KDReverseSplicerAddr();

            //获取POI详细信息
            KDPoiDetail poiDetail = buildPoiDetail(regeocodeAddress);
            splicerAddr.setTitle(poiDetail.title);

            //根据城市进行特殊拼接处理
            String cityAndProvince = getCityOrProvince(regeocodeAddress);

            String fullAddr;
            //目前暂时北京做拼接处理
            if(!TextUtils.isEmpty(cityAndProvince) && cityAndProvince.contains("北京")){
                fullAddr = buildStreetNumber(regeocodeAddress,poiDetail);
            }else{
                fullAddr = buildCrossroad(regeocodeAddress,poiDetail);
            }

            splicerAddr.setDetail(fullAddr);
        }

        return splicerAddr;
    }

    /**
     * Falls back to the province when the city is empty, so a Beijing result whose city field is
     * blank still matches the Beijing check in splice.
     */
    private String getCityOrProvince(KDRegeocodeAddress regeocodeAddress){

        String cityAndProvince = "";

        if(regeocodeAddress != null){
            cityAndProvince = regeocodeAddress.getCity();
            if(TextUtils.isEmpty(cityAndProvince)){
                cityAndProvince = regeocodeAddress.getProvince();
            }
        }

        return cityAndProvince;
    }

    /**
     * For POI titles, reliable is true only when the result does not mark its first POI as
     * changed; building and neighborhood titles are always marked reliable.
     */
    private KDPoiDetail buildPoiDetail(KDRegeocodeAddress regeocodeAddress){

        KDPoiDetail poiDetail = null;

        if(regeocodeAddress != null) {

            //建筑物首先拿到
            String building = regeocodeAddress.getBuilding();
            if (!TextUtils.isEmpty(building)) {
                poiDetail = new KDPoiDetail(building,KDPoiType.BUILDING,true);
            } else {
                //次要拿到第一个POI
                List<KDPoiItem> poiItemList = regeocodeAddress.getPois();
                if (poiItemList != null && poiItemList.size() > 0) {
                    KDPoiItem poiItem = poiItemList.get(0);
                    if(poiItem != null){
                        poiDetail = new KDPoiDetail(poiItem.getTitle(),KDPoiType.POI,!regeocodeAddress.isFirstPoiChanged());
                    }
                } else {
                    //最次拿到小区
                    poiDetail = new KDPoiDetail(regeocodeAddress.getNeighborhood(),KDPoiType.NEIGHBORHOOD,true);
                }
            }
        }

        return poiDetail;
    }

    /**
     * 拼接门牌号，针对北京特殊处理
     */
    private String buildStreetNumber(KDRegeocodeAddress regeocodeAddress,KDPoiDetail poiDetail){

        String fullAddr = "";
        if(regeocodeAddress != null){
            StringBuilder addr = new StringBuilder();

            //类型为POI时，使用第一个POI的snippet来进行拼接
            if(poiDetail.type == KDPoiType.POI){
                List<KDPoiItem> poiItems = regeocodeAddress.getPois();
                if(poiItems != null && !poiItems.isEmpty()){
                    String snippetStr = poiItems.get(0).getSnippet();
                    if(!TextUtils.isEmpty(snippetStr)) {
                        addr.append(snippetStr);
                        // Only the last character is tested: the snippet 朝阳路12 ends in a digit and
                        // becomes 朝阳路12号, while 朝阳路12号 is left as it is.
                        String lastC = String.valueOf(snippetStr.charAt(snippetStr.length() - 1));
                        Pattern pattern = Pattern.compile("[0-9]*");
                        Matcher matcher = pattern.matcher(lastC);
                        if (matcher.matches()) {
                            addr.append("号");
                        }
                    }
                }
            }else{
                //门牌号拼接
                StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                if(streetNumber != null){
                    String streetName = streetNumber.getStreet();
                    if(!TextUtils.isEmpty(streetName)){
                        addr.append(streetName);
                        String streetNum = streetNumber.getNumber();
                        if(!TextUtils.isEmpty(streetNum)){
                            addr.append(streetNum);
                            // For example, street 中关村大街 with number 27 gives 中关村大街27号, and a
                            // number that is already 27号 is not given a second 号.
                            if(!streetNum.endsWith("号")){
                                addr.append("号");
                            }
                        }
                    }
                }
            }

            // The result is an empty string when no snippet or street name is found, rather than
            // null.
            fullAddr = addr.toString().trim();
        }

        return fullAddr;
    }


    /**
     * 拼接十字路口
     */
    private String buildCrossroad(KDRegeocodeAddress regeocodeAddress,KDPoiDetail poiDetail){

        String fullAddr;

        List<Crossroad> crossroadList =  regeocodeAddress.getCrossroads();
        PLog.logInfo("com_selnoren_taxi_passenger","反查交叉路口数量 -> " + (crossroadList == null ? 0 : crossroadList.size()));

        // Only the first crossroad in the list is considered.
        if(crossroadList != null && crossroadList.size() > 0){
            Crossroad crossroad = crossroadList.get(0);
            if(crossroad != null){
                StringBuilder addr = new StringBuilder();
                //距离小于100m，进行十字路口拼接
                if(crossroad.getDistance() < 100.f) {
                    addr.append(crossroad.getFirstRoadName()).append(crossroad.getSecondRoadName());
                    String fullRoadName = addr.toString();
                    //以路结尾时，拼接一个口
                    if (!TextUtils.isEmpty(fullRoadName) && fullRoadName.endsWith("路")) {
                        addr.append("口");
                    }

                    fullAddr = addr.toString().trim();
                }else{
                    // A crossroad 100 or more away is not used, so the street number or snippet is
                    // used instead.
                    fullAddr = buildStreetNumber(regeocodeAddress,poiDetail);
                }
            }else{
                fullAddr = poiDetail.title;
            }
        }else{
            //最后使用POI详细信息的标题作为拼接地址
            fullAddr = poiDetail.title;
        }

        return fullAddr;
    }


    /**
     * Records which source gave the title; buildStreetNumber uses it to choose between the POI
     * snippet and the street number.
     */
    enum KDPoiType{
        BUILDING,POI,NEIGHBORHOOD
    }

    /**
     * Inner class holding the result of buildPoiDetail: the chosen title text, its source type and
     * the reliable flag.
     */
    class KDPoiDetail{

        String title;

        KDPoiType type;

        boolean reliable;


        public KDPoiDetail(String title, KDPoiType type,boolean reliable) {
            this.title = title;
            this.type = type;
            this.reliable = reliable;
        }
    }
}
