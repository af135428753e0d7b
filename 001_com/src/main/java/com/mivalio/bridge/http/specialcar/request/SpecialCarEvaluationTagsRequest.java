package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 城市的评价标签
 */
@KDHttpAnnotation(priority = 76841, transaction = KDHttpTransaction.SPECIAL_CAR)
public class SpecialCarEvaluationTagsRequest {

    @JsonProperty("city_id")
    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
