// Stand-in for the search SDK's DistrictSearchQuery: a district name to find and its level
// ("province", "city", "district"); one page holds them all.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private final String keywords;
    private final String keywordsLevel;

    public DistrictSearchQuery(String keywords, String keywordsLevel, int pageNum) {
        this.keywords = keywords;
        this.keywordsLevel = keywordsLevel;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getKeywordsLevel() {
        return keywordsLevel;
    }
}
