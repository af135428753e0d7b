/*
 * Bundles one page of AMap POI search results: the search bound, the page count, the converted POI
 * items, the query, and the suggested cities and keywords. The PoiResult constructor converts only
 * the POI list, through KDSearchUtils.convertPoiItems with a filter built from the query's city.
 * All other values are copied by reference, and every field can be replaced later through setters.
 */
package com.mivalio.gaode.search.poisearch;

import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mivalio.gaode.search.PoiCityFilter;
import com.mivalio.gaode.search.util.KDSearchUtils;

import java.util.List;

/**
 * POI搜索结果
 */
public class KDPoiResult {

    /**
     * 当前搜索边界范围
     */
    private PoiSearch.SearchBound searchBound;

    /**
     * 总页数
     */
    private int pageCount;

    /**
     * poi item
     */
    private List<KDPoiItem> poiItems;

    /**
     * search query
     */
    private PoiSearch.Query query;

    /**
     * 建议的城市列表
     */
    private List<SuggestionCity> suggestionCities;

    /**
     * 建议的关键字列表
     */
    private List<String> suggestionKeywords;


    /**
     * Leaves every field null or zero, for filling through the setters.
     */
    public KDPoiResult() {

    }

    /**
     * poiResult.getQuery() must be non-null, since its city is read to build the PoiCityFilter.
     * The third argument to convertPoiItems is null here, where KDRegeocodeAddress passes a
     * KDPoiItemKeyTypeSorter. Only getItems() of the converted bean is kept; its first-changed
     * flag is dropped.
     */
    public KDPoiResult(PoiResult poiResult) {
        this(poiResult.getBound(), poiResult.getPageCount(), KDSearchUtils.convertPoiItems(poiResult.getPois(),
                new PoiCityFilter(poiResult.getQuery().getCity()), null).getItems(), poiResult.getQuery(), poiResult.getSearchSuggestionCitys(),
                poiResult.getSearchSuggestionKeywords());

    }

    /**
     * Stores every argument by reference, including the lists, so later changes to those lists
     * show through the getters.
     */
    public KDPoiResult(PoiSearch.SearchBound searchBound, int pageCount, List<KDPoiItem> poiItems,
                       PoiSearch.Query query, List<SuggestionCity> suggestionCities, List<String> suggestionKeywords) {
        this.searchBound = searchBound;
        this.pageCount = pageCount;
        this.poiItems = poiItems;
        this.query = query;
        this.suggestionCities = suggestionCities;
        this.suggestionKeywords = suggestionKeywords;
    }


    public PoiSearch.SearchBound getSearchBound() {
        return searchBound;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<KDPoiItem> getPoiItems() {
        return poiItems;
    }

    public void setPoiItems(List<KDPoiItem> poiItems) {
        this.poiItems = poiItems;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public void setQuery(PoiSearch.Query query) {
        this.query = query;
    }

    public List<SuggestionCity> getSuggestionCities() {
        return suggestionCities;
    }

    public void setSuggestionCities(List<SuggestionCity> suggestionCities) {
        this.suggestionCities = suggestionCities;
    }

    public List<String> getSuggestionKeywords() {
        return suggestionKeywords;
    }

    public void setSuggestionKeywords(List<String> suggestionKeywords) {
        this.suggestionKeywords = suggestionKeywords;
    }

    public void setSearchBound(PoiSearch.SearchBound searchBound) {
        this.searchBound = searchBound;
    }
}
