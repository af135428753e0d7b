/*
 * Loads the evaluation tags for a city and broadcasts them grouped by star level. Both entry
 * points resolve a city id and call fetchTagsFromServer. That method first reads the cached tags
 * for the city from shared preferences and then requests fresh tags. A successful response is
 * cached and used. A failing code, a null response or an HTTP error falls back to the cached copy
 * instead. In every outcome, postTagsEvent turns the tags into a star-keyed map and hands a
 * SpecialCarEvaluationTagsEvent for the city to EventManager.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarEvaluationTagsEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.SpecialCarEvaluationTagsRequest;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.SpecialCarEvaluationTagsResponse;

import java.util.HashMap;
import java.util.Map;

public class SpecialCarEvaluationTagsManager {
    /**
     * 刷新指定城市的点评标签
     * @param cityId
     */
    public void refreshTags(int cityId) {
        fetchTagsFromServer(cityId);
    }

    /**
     * 通过城市名查询相应信息
     * @param cityName
     */
    public void refreshTagsByCityName(String cityName) {
        // 从config接口的结果中按照cityName查找对应的cityId
        CityBean bean = SpecialCarCityConfigManager.getInstance().findCityByName(cityName);
        // An unknown city name, or a city without an id, does nothing here: no request is sent and
        // no event is posted.
        if (bean != null && bean.getCityId() != null) {
            final int cityId = bean.getCityId();
            fetchTagsFromServer(cityId);
        }
    }

    private void fetchTagsFromServer(final int cityId) {
        // 从SP缓存的标签数据
        final SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags cachedTags = loadTagsFromCache(String.valueOf(cityId));
        SpecialCarEvaluationTagsRequest request = new SpecialCarEvaluationTagsRequest();
        request.setCityId(cityId);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, new KDHttpManager.KDHttpListener<SpecialCarEvaluationTagsResponse>() {
            @Override
            public void onResult(SpecialCarEvaluationTagsResponse response) {
                // Only code 0 counts as success; a null response is treated the same as an error
                // code.
                if (response == null || response.getCode() != 0) {
                    postTagsEvent(cityId, cachedTags);
                } else {
                    // 缓存标签数据
                    saveTagsToCache(response.getResult());
                    postTagsEvent(cityId, response.getResult());
                }
            }

            @Override
            public void onError(int statusCode) {
                // treat error same as failure
                postTagsEvent(cityId, cachedTags);
            }
        }, SpecialCarEvaluationTagsResponse.class);
    }

    private void postTagsEvent(int cityId, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags tags) {
        SpecialCarEvaluationTagsEvent tagsEvent = new SpecialCarEvaluationTagsEvent(cityId);
        // Null tags yield an empty map rather than null, so listeners always receive a map.
        tagsEvent.setTagsMap(buildStarTagsMap(tags));
        EventManager.getDefault().register(tagsEvent);
    }

    /**
     * 缓存标签数据(以城市id为key)
     * @param tags
     */
    private static void saveTagsToCache(SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags tags) {
        if (tags != null) {
            ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                    .getKDPereferenceSpecialCar().saveEvaluationTags(String.valueOf(tags.getCid()), tags);
        }
    }

    /**
     * 从缓存中获取点评标签数据
     */
    private static SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags loadTagsFromCache(String currStationId) {
        // The key is the city id as a string, which matches the cid-based key written by
        // saveTagsToCache.
        return ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().getEvaluationTags(currStationId);
    }

    /**
     * 按星级转换标签map
     * @param tags
     */
    private Map<Integer, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[]> buildStarTagsMap(
            SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags tags) {
        // Keys 1 to 5 map to getStar1 through getStar5, and a star whose array is null gets no
        // entry. For example, tags that carry only star1 and star5 produce a two-entry map with
        // keys 1 and 5.
        Map<Integer, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[]> tagsMap = new HashMap<>();
        if (tags != null) {
            if (tags.getStar1() != null) {
                tagsMap.put(new Integer(1), tags.getStar1());
            }
            if (tags.getStar2() != null) {
                tagsMap.put(new Integer(2), tags.getStar2());
            }
            if (tags.getStar3() != null) {
                tagsMap.put(new Integer(3), tags.getStar3());
            }
            if (tags.getStar4() != null) {
                tagsMap.put(new Integer(4), tags.getStar4());
            }
            if (tags.getStar5() != null) {
                tagsMap.put(new Integer(5), tags.getStar5());
            }
        }
        return tagsMap;
    }
}
