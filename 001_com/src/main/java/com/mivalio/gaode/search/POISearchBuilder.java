/*
 * Accumulates POI search settings in a SearchParams holder through chained setters and turns them
 * into an AMap PoiSearch query. Keywords and types build up as pipe-joined text. createSearch
 * returns null until at least one keyword and one type have been added, and search fires the
 * asynchronous request only when it gets a search back. Two builders compare equal by their query
 * text and their paging and sort settings.
 */
package com.mivalio.gaode.search;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

public class POISearchBuilder {
	static class SearchParams {
		public StringBuilder keyword;
		public StringBuilder poiTypes;
		public String city;
		
		public int pageSize;
		public int pageNum;
		
		public boolean sortByDistance;
		public boolean requireSubPois;
		
		public PoiSearch.SearchBound searchBound;
		public PoiSearch.OnPoiSearchListener searchListener;

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof SearchParams)) {
				return false;
			}
			
			if (this == o) {
				return true;
			}
			
			SearchParams p = (SearchParams) o;
			// Compares keyword, type and city text plus paging and flags, but not the search bound
			// or the listener. A null keyword, type list or city on either side makes the result
			// false, so in that case only the same instance counts as equal.
			boolean result = keyword != null && p.keyword != null && keyword.toString().equals(p.keyword.toString())
					&& poiTypes != null && p.poiTypes != null && poiTypes.toString().equals(p.poiTypes.toString())
					&& city != null && city.equals(p.city)
					&& pageSize == p.pageSize && pageNum == p.pageNum
					&& sortByDistance == p.sortByDistance && requireSubPois == p.requireSubPois;
			return result;
		}
	}
	
	private SearchParams params;
	
	public POISearchBuilder() {
		params = new SearchParams();
	}
	
	public String getCityName() {
		return (params != null ? params.city : null);
	}
	
	public POISearchBuilder addKeyword(String keyword) {
		// The first call starts the text and turns null into an empty string. Later calls add a
		// pipe and then the keyword, so adding a and then b gives a|b.
		if (params.keyword == null) {
			keyword = keyword == null ? "" : keyword;
			params.keyword = new StringBuilder(keyword);
		} else {
			params.keyword.append("|");
			params.keyword.append(keyword);
		}
		return this;
	}

	public POISearchBuilder setCityName(String city) {
		params.city = city;
		return this;
	}
	
	public POISearchBuilder addPoiType(String poiType) {
		// Joined the same way as keywords: adding types x and then y gives x|y.
		if (params.poiTypes == null) {
			poiType = poiType == null ? "" : poiType;
			params.poiTypes = new StringBuilder(poiType);
		} else {
			params.poiTypes.append("|");
			params.poiTypes.append(poiType);
		}
		return this;
	}

	public POISearchBuilder setPageNum(int pageNum) {
		params.pageNum = pageNum;
		return this;
	}
	
	public POISearchBuilder setPageSize(int pageSize) {
		params.pageSize = pageSize;
		return this;
	}
	
	public POISearchBuilder setSortByDistance(boolean sortByDistance) {
		params.sortByDistance = sortByDistance;
		return this;
	}
	
	public POISearchBuilder setRequireSubPois(boolean requireSubPois) {
		params.requireSubPois = requireSubPois;
		return this;
	}
	
	/**
	 * @see com.amap.api.services.poisearch.PoiSearch.SearchBound#SearchBound(LatLonPoint, int)
	 */
	public POISearchBuilder setBoundCircle(LatLonPoint center, int radius) {
		params.searchBound = new PoiSearch.SearchBound(center, radius);
		return this;
	}
	
	/**
	 * @see com.amap.api.services.poisearch.PoiSearch.SearchBound#SearchBound(LatLonPoint, int, boolean)
	 */
	public POISearchBuilder setBoundCircleCentered(LatLonPoint center, int radius, boolean isDistanceSort) {
		params.searchBound = new PoiSearch.SearchBound(center, radius, isDistanceSort);
		return this;
	}
	
	/**
	 * @see com.amap.api.services.poisearch.PoiSearch.SearchBound#SearchBound(LatLonPoint, LatLonPoint)
	 */
	public POISearchBuilder setBoundRectangle(LatLonPoint southWestPos, LatLonPoint northEastPos) {
		params.searchBound = new PoiSearch.SearchBound(southWestPos, northEastPos);
		return this;
	}
	
	/**
	 * @see com.amap.api.services.poisearch.PoiSearch.SearchBound#SearchBound(List)
	 */
	public POISearchBuilder setBoundPolygon(List<LatLonPoint> shape) {
		params.searchBound = new PoiSearch.SearchBound(shape);
		return this;
	}
	
	public POISearchBuilder setSearchListener(PoiSearch.OnPoiSearchListener l) {
		params.searchListener = l;
		return this;
	}
	
	public PoiSearch createSearch(Context context) {
		PoiSearch search = null;
		// Without both a keyword and a type, no query is built and null is returned.
		if (params.keyword != null && params.poiTypes != null) {
			Context appContext = context.getApplicationContext();
			String keyword = params.keyword.toString();
			String poiTypes = params.poiTypes.toString();
			String city = params.city;
			// Logs the city, keyword and types at debug level each time a query is built.
			Log.d("POISearch", "cityname = " + city);
			Log.d("POISearch", "keyword = " + keyword);
			Log.d("POISearch", "poiTypes = " + poiTypes);
			PoiSearch.Query query = new PoiSearch.Query(keyword, poiTypes, city);
			query.setDistanceSort(params.sortByDistance);
			query.requireSubPois(params.requireSubPois);
			// A page size or page number of zero or less is not set, leaving the query's defaults.
			if (params.pageSize > 0) {
				query.setPageSize(params.pageSize);
			}
			if (params.pageNum > 0) {
				query.setPageNum(params.pageNum);
			}
			
			search = new PoiSearch(appContext, query);
			// The bound and the listener are optional; with no listener, the asynchronous results
			// have nowhere to go.
			if (params.searchBound != null) {
				search.setBound(params.searchBound);
			}
			if (params.searchListener != null) {
				search.setOnPoiSearchListener(params.searchListener);
			}
		}
		return search;
	}
	
	public void search(Context context) {
		PoiSearch search = createSearch(context);
		// A null search, caused by a missing keyword or type, is skipped silently.
		if (search != null) {
			search.searchPOIAsyn();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof POISearchBuilder)) {
			return false;
		}
		
		if (this == o) {
			return true;
		}
		
		return this.params.equals(((POISearchBuilder) o).params);
	}
}
