/*
 * Holds evaluation tags for one city as a map from integer keys to arrays of tags.
 */
package com.mivalio.bridge.eventbus.specialcar.payment;

import com.mivalio.bridge.http.specialcar.response.SpecialCarEvaluationTagsResponse;

import java.util.HashMap;
import java.util.Map;

public class SpecialCarEvaluationTagsEvent {
    private int cityId;

    private Map<Integer, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[]> tagsMap;

    /**
     * Starts with an empty HashMap, so getTagsMap returns null only after setTagsMap is given
     * null. The getter hands out the same map, so entries put into it change this event.
     */
    public SpecialCarEvaluationTagsEvent(int cityId) {
        this.cityId = cityId;
        tagsMap = new HashMap<>();
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public Map<Integer, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[]> getTagsMap() {
        return tagsMap;
    }

    public void setTagsMap(Map<Integer, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[]> tagsMap) {
        this.tagsMap = tagsMap;
    }
}
