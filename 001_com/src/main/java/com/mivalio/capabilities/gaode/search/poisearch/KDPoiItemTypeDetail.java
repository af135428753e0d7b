/*
 * Holds the category, sub-category and detail levels that KDPoiItem splits out of a ';'-separated
 * type description; each level is null when the source had fewer parts.
 */
package com.mivalio.capabilities.gaode.search.poisearch;

/**
 * POI详情分类
 */
public class KDPoiItemTypeDetail {

    private String category;

    private String subCategory;

    private String detail;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * 第三级分类
     */
    public String getThirdLevelType() {
        // Returns the same detail field as getDetail, so setDetail changes both results.
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
