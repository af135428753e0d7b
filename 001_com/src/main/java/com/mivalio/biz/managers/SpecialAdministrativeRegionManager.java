/*
 * Looks up and stores city codes for three regions through AMap district search, and tests whether
 * a city name belongs to one of them. checkSpecialRegions runs only when the preference store says
 * the last query has expired. It then resets a shared counter and starts three asynchronous
 * searches. Each search that yields a non-empty city code saves it and increments the counter. The
 * query time is refreshed only when all three have saved, so if any search fails the time stays
 * expired and the next check runs all three again.
 */
package com.mivalio.biz.managers;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDefault;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.log.PLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 港澳台区域查询管理器
 */
public class SpecialAdministrativeRegionManager {
    private Context appContext;
    private static final int REGION_COUNT = 3;
    /**
     * Incremented from the search callbacks and reset to 0 at the start of each round.
     */
    private final AtomicInteger savedRegionCount = new AtomicInteger(0);
    public SpecialAdministrativeRegionManager(Context context){
        appContext = context.getApplicationContext();
    }

    public void checkSpecialRegions(){
        if(isSpecialAdministrativeRegionQueryTimeExpired()){
            savedRegionCount.set(0);
            // The first argument is the search keyword and the second is the name stored with the
            // code. The two differ for the second and third regions.
            searchCityCode("香港","香港");
            searchCityCode("澳门","澳門");
            searchCityCode("台湾","臺灣");
        }
    }

    private void searchCityCode(final String cityFlag, final String region) {
        // Searches at province level from page 0 and uses only the first returned item's city
        // code.
        final DistrictSearchQuery query = new DistrictSearchQuery(cityFlag, "province", 0);
        final DistrictSearch search = new DistrictSearch(appContext);
        search.setQuery(query);
        search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                if(districtResult!=null && districtResult.getDistrict()!=null) {
                    ArrayList<DistrictItem> districtItemList=districtResult.getDistrict();
                    if(districtItemList.size()>0) {
                        String cityCode=districtItemList.get(0).getCitycode();
                        if (!TextUtils.isEmpty(cityCode)) {
                            saveCityCode(cityFlag, region, cityCode);
                        }
                    }
                }
            }
        });
        search.searchDistrictAnsy();
    }

    private void saveCityCode(String keywords, String region, String cityCode) {
        getPreference().setRegionCodes(keywords,region,cityCode);
        // Example: if two searches save and one returns nothing, the count stops at 2 and the
        // query time is not reset.
        if (savedRegionCount.incrementAndGet() == REGION_COUNT) {
            resetQueryTime();//重置拉取时间
        }
    }

    private static KDPreferenceDefault getPreference() {
        return ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault();
    }

    private void resetQueryTime() {
        getPreference().setSpecialAdministrativeQueryTime();
    }

    private boolean isSpecialAdministrativeRegionQueryTimeExpired() {
        return getPreference().isLastSpecialAdministrativeRegionTimeExpired();
    }

    /**
     * Matching is by substring in both character forms, so any name that contains the region text
     * matches. A null or empty name gives false.
     */
    public static boolean isHongKong(String cityName){
        return containsRegionName(cityName, "香港", "香港");
    }

    public static boolean isMacau(String cityName){
        return containsRegionName(cityName,"澳門","澳门");
    }

    public static boolean isTaiWen(String cityName){
        return containsRegionName(cityName,"臺灣","台湾");
    }


    /**
     * Returns whatever the preference store holds for the name, and logs both the name and the
     * result.
     */
    public static String getCityCode(String regionName){
        PLog.logInfo("com_selnoren_taxi_passenger", "getSpecialAdministrativeRegionCityCode -> regionName = " + regionName);
        String cityCode=getPreference().getRegionCode(regionName);
        PLog.logInfo("com_selnoren_taxi_passenger", "getSpecialAdministrativeRegionCityCode -> cityCode = " + cityCode);
        return cityCode;
    }

    private static boolean containsRegionName(String cityName, String regionNameA,String regionNameB){
        return !TextUtils.isEmpty(cityName) && (cityName.contains(regionNameB) || cityName.contains(regionNameA));
    }
}
