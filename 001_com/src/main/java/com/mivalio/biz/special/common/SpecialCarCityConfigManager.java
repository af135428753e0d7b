/*
 * Tracks the cities where a special car can be called, and which of them matches the system's
 * current city. The supported list is loaded from shared preferences when the singleton is built.
 * A successful server reply in fetchSupportedCities replaces it, and the new list is written back
 * to preferences. setCurrentCity stores a city name and resolves currentCityBean by prefix
 * matching against that list; name and id lookups search the same in-memory list. getInstance
 * registers the singleton with the bridge lifecycle keeper, and onDestroy drops the static
 * reference, so the next getInstance builds a fresh instance that reloads the list from
 * preferences.
 */
package com.mivalio.biz.special.common;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.SpecialCarSupportCitiesRequest;
import com.mivalio.bridge.http.specialcar.response.CitiesResponse;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientCitiesResponse;

import java.util.List;

/**
 * @description: 专车可检测到的城市管理
 */
public class SpecialCarCityConfigManager implements BridgeLifeCycleListener {

    /**
     * Last non-empty name given to setCurrentCity. It stays null until then, so
     * isCurrentCitySupprotSpecialCar returns false and a fetch skips re-matching.
     */
    private String currentCity;
    /**所有可以叫专车的城市列表*/
    private List<CityBean> supportedCities = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
            .getKDPereferenceSpecialCar().getSupportCities();
    /**系统当前城市, 叫专车的城市 == 系统当前城市*/
    private CityBean currentCityBean;

    /**
     * Lives until onDestroy clears it; getInstance is synchronized, so concurrent first calls
     * still build and register only one object.
     */
    private static SpecialCarCityConfigManager instance;

    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onDestroy() {
        instance = null;
    }

    private SpecialCarCityConfigManager() {
    }

    /**
     * Registration with the lifecycle keeper happens once per created instance, which is how
     * onDestroy later reaches it.
     */
    public static synchronized SpecialCarCityConfigManager getInstance() {
        if (instance == null) {
            instance = new SpecialCarCityConfigManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }

    /**
     * An empty name returns before currentCityBean is cleared, so the previous match survives.
     * Otherwise the first bean in list order whose name is a prefix of the input, or has the input
     * as its prefix, wins. Example: "Beijing City" matches a bean named "Beijing", and so does
     * "Bei". With no match, or a null list, currentCityBean ends up null.
     */
    private void matchCityBean(String currentCity) {
        if (TextUtils.isEmpty(currentCity)) {
            return;
        }
        // 去云端城市列表里找匹配的
        currentCityBean = null;
        if (supportedCities != null) {
            for (CityBean bean : supportedCities) {
                if (!TextUtils.isEmpty(bean.getName())
                        && (currentCity.startsWith(bean.getName()) || bean.getName().startsWith(currentCity))) {
                    currentCityBean = bean;
                    break;
                }
            }
        }
    }

    public List<CityBean> getSpecialCarSupportedCities(){
        return supportedCities;
    }

    public CityBean getCurrentCityBean() {
        return currentCityBean;
    }

    public void setCurrentCity(String currentCity) {
        // Matching reruns only when the name changes, so repeating the same city keeps the current
        // match without looping. Empty names are ignored and the previous city is kept.
        if (!TextUtils.isEmpty(currentCity) && !currentCity.equals(this.currentCity)) {
            this.currentCity = currentCity;
            matchCityBean(currentCity);
        }
    }

    /**
     * 获取专车支持的城市。
     *
     * @param url
     */
    public void fetchSupportedCities(String url) {
        SpecialCarSupportCitiesRequest request = new SpecialCarSupportCitiesRequest();

        KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send(url, request, new KDHttpManager.KDHttpListener<ClientCitiesResponse>() {

            @Override
            public void onResult(ClientCitiesResponse data) {
                // 如果错误
                if (data == null || data.getCode() != 0) {
                    // A null reply or a non-zero code leaves the cached list and the current match
                    // untouched.
                    return;
                }

                CitiesResponse result = data.getResult();
                if (result != null && result != null) {
                    List<CityBean> citys = result.getCitys();
                    supportedCities = citys; // 保存下
                    // Re-matches against the new list, because currentCityBean may still point
                    // into the old one.
                    if (!TextUtils.isEmpty(currentCity)) {
                        matchCityBean(currentCity);
                    }
                    // Persisted after memory is updated, so an instance rebuilt after onDestroy
                    // starts from this list.
                    saveSupportedCities(citys);
                }
            }

            // Transport errors are ignored; the previously cached list keeps serving all lookups.
            @Override
            public void onError(int errorCode) {
            }
        }, ClientCitiesResponse.class);
    }

    private void saveSupportedCities(List<CityBean> supportedCities) {
        KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        preferenceManager.getKDPereferenceSpecialCar().setSupportCities(supportedCities);
    }

    /**
     * Reads preferences directly on every call; findCityByName uses it as a second source.
     */
    private List<CityBean> getSupportedCityList(){
        KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        return preferenceManager.getKDPereferenceSpecialCar().getSupportCities();

    }

    /**
     * Uses the same two-way prefix rule as matchCityBean but changes no state. A null or empty
     * name, or a null list, gives false.
     */
    public boolean isCitySupported(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return false;
        }
        if (this.supportedCities == null) {
            return false;
        }
        int size = this.supportedCities.size();
        for (int i = 0; i < size; i++) {
            String name = this.supportedCities.get(i).getName();
            if (!TextUtils.isEmpty(name)) {
                if (cityName.startsWith(name) || name.startsWith(cityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前城市是否支持专车呼叫
     *
     * @return
     */
    public boolean isCurrentCitySupprotSpecialCar() {
        return isCitySupported(this.currentCity);
    }

    /**
     * Matches by containment through isNameMatch, which is looser than the prefix rule: "South
     * Beijing" matches "Beijing". The in-memory list is searched first, then the list stored in
     * preferences, and null is returned if neither has a match.
     */
    public CityBean findCityByName(String cityName){

        if (supportedCities != null && !TextUtils.isEmpty(cityName)) {
            for (int i = 0; i < supportedCities.size(); i++) {
                CityBean cityBean = supportedCities.get(i);
                if (isNameMatch(cityName, cityBean.getName())) {
                    return cityBean;
                }
            }
        }


        List<CityBean> cityBeanList = getSupportedCityList();
        if (cityBeanList != null && !cityBeanList.isEmpty() && !TextUtils.isEmpty(cityName)) {
            for (CityBean tempCityBean : cityBeanList) {
                if (isNameMatch(cityName, tempCityBean.getName())) {
                    return tempCityBean;
                }
            }
        }

        return null;
    }

    /**
     * 两个城市名互相包含即视为匹配
     */
    public boolean isNameMatch(String cityName, String judgeName) {

        // Returns false when judgeName is empty; otherwise either name containing the other
        // counts. For example, "Shanghai" and "Shanghai Shi" match in both argument orders.
        boolean ret;
        if (!TextUtils.isEmpty(judgeName) && (judgeName.contains(cityName) || cityName.contains(judgeName))) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Ids are compared by their string forms, so Integer 10 matches a bean whose getCityId()
     * prints "10". A null id or an empty or null list returns null.
     */
    public CityBean findCityById(Integer cityId) {
        if (supportedCities != null && !supportedCities.isEmpty()) {
            if (cityId != null) {
                int size = this.supportedCities.size();
                for (int i = 0; i < size; i++) {
                    CityBean bean = this.supportedCities.get(i);
                    if (cityId.toString().equals(bean.getCityId().toString())) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }
}
