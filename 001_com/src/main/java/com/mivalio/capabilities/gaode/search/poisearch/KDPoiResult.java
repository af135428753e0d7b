/*
 * Wraps a page of AMap POI search results. The SDK's POI list is converted into KDPoiItem objects
 * through KDSearchUtils.convertePoiItems, while the bound, page count, query and suggestion lists
 * are kept unchanged. Both PoiResult-based constructors delegate to the six-argument constructor
 * and differ only in the POIFilter they hand to the converter. Neither passes a sorter. Setters
 * let callers replace any field after construction.
 */
package com.mivalio.capabilities.gaode.search.poisearch;

import android.text.TextUtils;

import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.mivalio.capabilities.gaode.search.POIFilter;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.util.KDSearchUtils;

import java.util.List;

public class KDPoiResult {
    private SearchBound bound;
    private int pageCount;
    private List<KDPoiItem> pois;
    private Query query;
    private List<SuggestionCity> searchSuggestionCitys;
    private List<String> searchSuggestionKeywords;

    public KDPoiResult() {
    }

    /**
     * Both poiResult and its query are dereferenced, so neither may be null. POIs are filtered by
     * a PoiCityFilter built from the query's city when it names one, and no sorter is passed.
     */
    public KDPoiResult(PoiResult poiResult) {
        // TextUtils.isEmpty treats both a null city and an empty city as absent, which gives a
        // null filter. Only getPoiItems is kept from the converter's bean, so its firstPoiChanged
        // flag is dropped here.
        this(poiResult.getBound(), poiResult.getPageCount(), KDSearchUtils.convertePoiItems(poiResult.getPois(), TextUtils.isEmpty(poiResult.getQuery().getCity()) ? null : new PoiCityFilter(poiResult.getQuery().getCity()), null).getPoiItems(), poiResult.getQuery(), poiResult.getSearchSuggestionCitys(), poiResult.getSearchSuggestionKeywords());
    }

    /**
     * Uses the caller's filter instead of one derived from the query city, and passes a null
     * filter on to the converter unchanged. As in the other constructor, only the converted list
     * is kept and the bean's flag is lost.
     */
    public KDPoiResult(PoiResult poiResult, POIFilter poiFilter) {
        this(poiResult.getBound(), poiResult.getPageCount(), KDSearchUtils.convertePoiItems(poiResult.getPois(), poiFilter, null).getPoiItems(), poiResult.getQuery(), poiResult.getSearchSuggestionCitys(), poiResult.getSearchSuggestionKeywords());
    }

    /**
     * Stores every reference directly without copying, so later changes to the passed list show
     * through getPois.
     */
    public KDPoiResult(SearchBound bound, int pageCount, List<KDPoiItem> list, Query query, List<SuggestionCity> searchSuggestionCitys, List<String> searchSuggestionKeywords) {
        this.bound = bound;
        this.pageCount = pageCount;
        this.pois = list;
        this.query = query;
        this.searchSuggestionCitys = searchSuggestionCitys;
        this.searchSuggestionKeywords = searchSuggestionKeywords;
    }

    public SearchBound getBound() {
        return bound;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<KDPoiItem> getPois() {
        return pois;
    }

    public void setPois(List<KDPoiItem> pois) {
        this.pois = pois;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public List<SuggestionCity> getSearchSuggestionCitys() {
        return searchSuggestionCitys;
    }

    public void setSearchSuggestionCitys(List<SuggestionCity> searchSuggestionCitys) {
        this.searchSuggestionCitys = searchSuggestionCitys;
    }

    public List<String> getSearchSuggestionKeywords() {
        return searchSuggestionKeywords;
    }

    public void setSearchSuggestionKeywords(List<String> searchSuggestionKeywords) {
        this.searchSuggestionKeywords = searchSuggestionKeywords;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }
}
