// Stand-in for the search SDK's DistrictSearch: finds the provinces, cities or districts of the
// place table whose name starts with the query's keywords, at the query's level, each with its
// codes and the centre of its places, and delivers them to the listener on the main looper.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        final DistrictResult result = search();
        handler.post(() -> {
            if (listener != null) {
                listener.onDistrictSearched(result);
            }
        });
    }

    private DistrictResult search() {
        String key = query.getKeywords() == null ? "" : query.getKeywords();
        String level = query.getKeywordsLevel() == null ? "" : query.getKeywordsLevel();
        Map<String, List<Places.Place>> groups = new LinkedHashMap<String, List<Places.Place>>();
        for (Places.Place p : Places.ALL) {
            String name = "province".equals(level) ? p.province : "district".equals(level) ? p.district : p.city;
            if (name.startsWith(key) || key.equals(p.adCode) || key.equals(p.cityCode)) {
                if (!groups.containsKey(name)) {
                    groups.put(name, new ArrayList<Places.Place>());
                }
                groups.get(name).add(p);
            }
        }
        ArrayList<DistrictItem> items = new ArrayList<DistrictItem>();
        for (Map.Entry<String, List<Places.Place>> e : groups.entrySet()) {
            double lat = 0, lng = 0;
            for (Places.Place p : e.getValue()) {
                lat += p.lat / e.getValue().size();
                lng += p.lng / e.getValue().size();
            }
            Places.Place first = e.getValue().get(0);
            String adcode = "province".equals(level) ? first.adCode.substring(0, 2) + "0000"
                    : "district".equals(level) ? first.adCode : first.cityAdCode();
            items.add(new DistrictItem(e.getKey(), first.cityCode, adcode, level, new LatLonPoint(lat, lng)));
        }
        return new DistrictResult(query, items);
    }
}
