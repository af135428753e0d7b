// Stand-in for the search SDK's PoiSearch: searches the place table for the query's keywords (or,
// without keywords, its types; "|"-separated) in the places' names, addresses, districts and types,
// within its city and bound, pages the matches, and delivers the result to the listener on the main
// looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean limitGroupbuy;
        private boolean limitDiscount;
        private boolean distanceSort = true;
        private boolean requireSubPois;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public Query(String query, String category) {
            this(query, category, null);
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }

        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void requireSubPois(boolean requireSubPois) {
            this.requireSubPois = requireSubPois;
        }
    }

    public static class SearchBound {
        public static final String BOUND_SHAPE = "Bound";
        public static final String POLYGON_SHAPE = "Polygon";
        public static final String RECTANGLE_SHAPE = "Rectangle";

        private LatLonPoint center;
        private int range;
        private boolean distanceSort = true;
        private LatLonPoint lowerLeft;
        private LatLonPoint upperRight;
        private List<LatLonPoint> polygon;
        private final String shape;

        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
            this.shape = BOUND_SHAPE;
        }

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this(center, range);
            this.distanceSort = distanceSort;
        }

        public SearchBound(LatLonPoint lowerLeft, LatLonPoint upperRight) {
            this.lowerLeft = lowerLeft;
            this.upperRight = upperRight;
            this.shape = RECTANGLE_SHAPE;
        }

        public SearchBound(List<LatLonPoint> polygon) {
            this.polygon = polygon;
            this.shape = POLYGON_SHAPE;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        /** Whether the bound holds the point: inside the circle, the rectangle, or the polygon's bounding box. */
        boolean contains(double lat, double lng) {
            if (BOUND_SHAPE.equals(shape)) {
                return Places.distance(center.getLatitude(), center.getLongitude(), lat, lng) <= range;
            }
            List<LatLonPoint> pts = RECTANGLE_SHAPE.equals(shape) ? java.util.Arrays.asList(lowerLeft, upperRight) : polygon;
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (LatLonPoint p : pts) {
                minLat = Math.min(minLat, p.getLatitude());
                maxLat = Math.max(maxLat, p.getLatitude());
                minLng = Math.min(minLng, p.getLongitude());
                maxLng = Math.max(maxLng, p.getLongitude());
            }
            return lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public PoiResult searchPOI() throws AMapException {
        if (query == null) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        List<Places.Place> found = new ArrayList<Places.Place>();
        Map<String, List<Places.Place>> elsewhere = new LinkedHashMap<String, List<Places.Place>>();
        for (Places.Place p : Places.ALL) {
            String words = query.getQueryString();
            if (words == null || words.replace("|", "").length() == 0) {
                words = query.getCategory();
            }
            boolean named = words == null || words.replace("|", "").length() == 0 || matchesWords(p, words);
            if (!named || (bound != null && !bound.contains(p.lat, p.lng))) {
                continue;
            }
            if (Places.inCity(p, query.getCity())) {
                found.add(p);
            } else {
                if (!elsewhere.containsKey(p.city)) {
                    elsewhere.put(p.city, new ArrayList<Places.Place>());
                }
                elsewhere.get(p.city).add(p);
            }
        }
        final LatLonPoint from = bound != null ? bound.getCenter() : null;
        if (from != null && bound.isDistanceSort() && query.isDistanceSort()) {
            Collections.sort(found, (a, b) -> Float.compare(Places.distance(a, from.getLatitude(), from.getLongitude()),
                    Places.distance(b, from.getLatitude(), from.getLongitude())));
        }
        int size = Math.max(1, query.getPageSize());
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = query.getPageNum() * size; i < found.size() && page.size() < size; i++) {
            page.add(PoiItem.of(found.get(i), from));
        }
        List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
        if (found.isEmpty()) {
            for (List<Places.Place> list : elsewhere.values()) {
                Places.Place p = list.get(0);
                cities.add(new SuggestionCity(p.city, p.cityCode, p.adCode, list.size()));
            }
        }
        return new PoiResult(query, bound, page, (found.size() + size - 1) / size, cities);
    }

    public void searchPOIAsyn() {
        try {
            final PoiResult result = searchPOI();
            handler.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            });
        } catch (final AMapException e) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(null, e.getErrorCode());
                }
            });
        }
    }

    private static boolean matchesWords(Places.Place p, String words) {
        for (String w : words.split("\\|")) {
            if (w.length() > 0 && Places.matches(p, w)) {
                return true;
            }
        }
        return false;
    }
}
