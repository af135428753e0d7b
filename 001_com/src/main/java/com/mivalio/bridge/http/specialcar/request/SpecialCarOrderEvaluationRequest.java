/*
 * Carries an order rating: user, order, city, star level, chosen tags and a free-text comment.
 * Each field is written under a short @JsonProperty key that differs from its Java name, for
 * example userId as uid, orderId as oid, cityId as cid and tagsIds as labelids.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单评价请求实体
 */
@KDHttpAnnotation(transaction = KDHttpTransaction.SPECIAL_CAR,
        urlType = KDUrlType.PASSENGER,
        priority = 76840)
public class SpecialCarOrderEvaluationRequest {


    /**
     * 用户id
     */
    @JsonProperty("uid")
    private String userId;

    /**
     * 订单号
     */
    @JsonProperty("oid")
    private String orderId;

    /**
     * 城市id
     */
    @JsonProperty("cid")
    private int cityId;

    /**
     * 评价等级
     */
    @JsonProperty("star")
    private int starLevel;

    /**
     * 标签
     */
    @JsonProperty("labelids")
    private long tagsIds;

    /**
     * 评价
     */
    @JsonProperty("comment")
    private String manualComment;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    /**
     * cityId, starLevel and tagsIds are primitives, so unset values read 0.
     */
    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getStarLevel() {
        return starLevel;
    }

    /**
     * setStarLevel stores any int as given; no range check is made here.
     */
    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public long getTagsIds() {
        return tagsIds;
    }

    public void setTagsIds(long tagsIds) {
        this.tagsIds = tagsIds;
    }

    /**
     * manualComment stays null unless set and is written under the key comment.
     */
    public String getManualComment() {
        return manualComment;
    }

    public void setManualComment(String manualComment) {
        this.manualComment = manualComment;
    }
}
