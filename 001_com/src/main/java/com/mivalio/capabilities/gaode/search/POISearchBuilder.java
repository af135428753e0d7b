/*
 * Collects POI query settings through chained setters into a POISearchParams. create turns them
 * into an AMap PoiSearch.Query and PoiSearch, and search runs that asynchronously. Keyword and
 * type accumulate across calls as "|"-joined strings, while every other setter overwrites its
 * earlier value. create returns null unless both keyword and type have been set at least once, so
 * search then does nothing. Two builders compare equal by their parameter values; the bound and
 * the listener are left out of that comparison.
 */
package com.mivalio.capabilities.gaode.search;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

/**
 * 描述：本类主要对POI查询PoiSearch的封装。
 * 目前本封装包括以下功能：
 * 1 poi字段设置；
 * 2 城市设置；
 * 3 是否拉取团购或者优惠券信息；
 * 4 每页Poi数量；
 * 5 结果页码
 * 6 查询范围。
 * <p/>
 * 内部使用POISearchParams类保存查询参数信息（比如keyword，poiType，cityName等）。相应参数可以通过对应的方法进行设置
 */
public class POISearchBuilder {
    /**
     * Poi查询所需要的属性参数
     */
    private POISearchParams mPOISearchParams = new POISearchParams();

    public POISearchBuilder() {
    }

    public String getCityName() {
        // The null check never fails, since the field is assigned at construction.
        return mPOISearchParams != null ? mPOISearchParams.cityName : null;
    }

    /**
     * 设置查询关键字，每次调用setKeyword方法，keyword都会叠加之前的转用，以|分割
     */
    public POISearchBuilder setKeyword(String keyword) {
        // The first call stores the keyword, or "" if it is null. Later calls append "|" and the
        // value: setKeyword("a") then setKeyword("b") gives "a|b". A null on a later call is
        // appended as the text "null", per StringBuilder.append.
        if (mPOISearchParams.keyword == null) {
            mPOISearchParams.keyword = new StringBuilder(keyword == null ? "" : keyword);
        } else {
            mPOISearchParams.keyword.append("|");
            mPOISearchParams.keyword.append(keyword);
        }
        return this;
    }

    /**
     * 设置查询城市，通过传入定义城市名设置查询城市
     */
    public POISearchBuilder setCity(String city) {
        mPOISearchParams.cityName = city;
        return this;
    }

    /**
     * 设置该次查询所需的查询类型。每次执行setPOIType方法，poiTypes都会叠加之前的转用，以|分割
     */
    public POISearchBuilder setPOIType(String poiType) {
        // Same accumulation as setKeyword: setPOIType("x") then setPOIType("y") gives "x|y", and a
        // first null stores "".
        if (mPOISearchParams.poiType == null) {
            mPOISearchParams.poiType = new StringBuilder(poiType == null ? "" : poiType);
        } else {
            mPOISearchParams.poiType.append("|");
            mPOISearchParams.poiType.append(poiType);
        }
        return this;
    }

    /**
     * 设置查询页码
     */
    public POISearchBuilder setPageNum(int pageNum) {
        // Stored in the field named pageCount, which create passes to Query.setPageNum only when
        // it is greater than 0.
        mPOISearchParams.pageCount = pageNum;
        return this;
    }

    /**
     * 设置每页查询结果数量
     */
    public POISearchBuilder setPageSize(int pageSize) {
        // Applied only when greater than 0; the default 0 leaves the Query's own page size.
        mPOISearchParams.pageSize = pageSize;
        return this;
    }

    /**
     * 是否拉取团购信息
     */
    public POISearchBuilder setGroupBuyEnable(boolean enable) {
        mPOISearchParams.enableGroupBuy = enable;
        return this;
    }

    /**
     * 是否拉取优惠券信息
     */
    public POISearchBuilder setDiscountEnable(boolean enable) {
        mPOISearchParams.enableDiscount = enable;
        return this;
    }

    /**
     * 设置查询矩形范围
     */
    public POISearchBuilder setSearchBounds(LatLonPoint southwestPoint, LatLonPoint northeastPoint) {
        // Every setSearchBounds overload replaces the single stored bound, so only the last call
        // made takes effect.
        mPOISearchParams.searchBound = new PoiSearch.SearchBound(southwestPoint, northeastPoint);
        return this;
    }

    /**
     * 设置周边查询范围
     */
    public POISearchBuilder setSearchBounds(LatLonPoint centerPoint, int range) {
        // Circular bound around centerPoint, with range passed as given to SearchBound.
        mPOISearchParams.searchBound = new PoiSearch.SearchBound(centerPoint, range);
        return this;
    }

    /**
     * 设置周边査询范围
     */
    public POISearchBuilder setSearchBounds(LatLonPoint centerPoint, int range, boolean isDistanceSort) {
        mPOISearchParams.searchBound = new PoiSearch.SearchBound(centerPoint, range, isDistanceSort);
        return this;
    }

    /**
     * 设置查询多边形范围
     */
    public POISearchBuilder setSearchBounds(List<LatLonPoint> points) {
        // Polygon bound built from the given point list.
        mPOISearchParams.searchBound = new PoiSearch.SearchBound(points);
        return this;
    }

    /**
     * 传入Poi查询监听
     */
    public POISearchBuilder setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        mPOISearchParams.searchListener = listener;
        return this;
    }

    /**
     * 通过POI查询参数生成生成POI查询对象。
     * 注：未设置关键字或查询类型时返回空对象。
     */
    public PoiSearch create(Context context) {
        PoiSearch poiSearch = null;
        // Both fields must be non-null. A single setKeyword or setPOIType call with any argument
        // meets this, because a null first value becomes "".
        if (mPOISearchParams.keyword != null && mPOISearchParams.poiType != null) {
            Context appContext = context.getApplicationContext();
            String keyword = mPOISearchParams.keyword.toString();
            String poiTypes = mPOISearchParams.poiType.toString();
            String cityname = mPOISearchParams.cityName;
            Log.d("POISearch", "cityname = " + cityname);
            Log.d("POISearch", "keyword = " + keyword);
            Log.d("POISearch", "poiTypes = " + poiTypes);
            PoiSearch.Query query = new PoiSearch.Query(keyword, poiTypes, cityname);
            // Both flags default to false, so they are always applied, even when not set.
            query.setLimitGroupbuy(mPOISearchParams.enableGroupBuy);
            query.setLimitDiscount(mPOISearchParams.enableDiscount);
            if (mPOISearchParams.pageSize > 0) {
                query.setPageSize(mPOISearchParams.pageSize);
            }
            if (mPOISearchParams.pageCount > 0) {
                query.setPageNum(mPOISearchParams.pageCount);
            }

            // The bound and the listener are set on the PoiSearch, not on the Query, and each only
            // when it is non-null.
            poiSearch = new PoiSearch(appContext, query);
            if (mPOISearchParams.searchBound != null) {
                poiSearch.setBound(mPOISearchParams.searchBound);
            }
            if (mPOISearchParams.searchListener != null) {
                poiSearch.setOnPoiSearchListener(mPOISearchParams.searchListener);
            }
        }
        return poiSearch;
    }

    /**
     * 开始进行poi搜索
     */
    public void search(Context context) {
        // A null from create, when keyword or type is missing, makes this a silent no-op.
        PoiSearch poiSearch = create(context);
        if (poiSearch != null) {
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check comes first, so a null argument returns false before the identity
        // test.
        if (!(o instanceof POISearchBuilder)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        POISearchBuilder other = (POISearchBuilder) o;
        // Equality is delegated entirely to the params, so the bound and the listener do not take
        // part in the comparison.
        return this.mPOISearchParams.equals(other.mPOISearchParams);
    }

    /**
     * POI 搜索参数定义类，定义了POI搜索中用到的属性（如城市，关键字等）。
     */
    static class POISearchParams {
        /**
         * 查询关键字
         */
        public StringBuilder keyword;

        /**
         * 查询的POi类型
         */
        public StringBuilder poiType;

        /**
         * 查询城市
         */
        public String cityName;

        /**
         * 每页数据条数
         */
        public int pageSize;

        /**
         * 查询记录的页数
         */
        public int pageCount;

        /**
         * 是否只查询团购的POI
         */
        public boolean enableGroupBuy;

        /**
         * 是否只查询大减价的POI
         */
        public boolean enableDiscount;

        /**
         * 查询范围
         */
        public PoiSearch.SearchBound searchBound;

        /**
         * 返回Poi数据回调接口
         */
        public PoiSearch.OnPoiSearchListener searchListener;

        @Override
        public boolean equals(Object o) {
            // Equal params need non-null keyword, type and city on both sides: two distinct params
            // with null city are never equal, even with the same other values.
            boolean result = false;
            if (o instanceof POISearchParams) {
                if (this == o) {
                    result = true;
                } else {
                    POISearchParams params = (POISearchParams) o;
                    // Keyword and type are compared by their accumulated strings, so "a|b" built
                    // in two calls equals "a|b" built in two separate calls.
                    if (params.keyword != null && this.keyword != null && this.keyword.toString().equals(params.keyword.toString())
                            && params.poiType != null && this.poiType != null && this.poiType.toString().equals(params.poiType.toString())
                            && this.cityName != null && this.cityName.equals(params.cityName)
                            && this.pageSize == params.pageSize && this.pageCount == params.pageCount
                            && this.enableGroupBuy == params.enableGroupBuy
                            && this.enableDiscount == params.enableDiscount) {
                        result = true;
                    }
                }
            }
            return result;
        }
    }
}
