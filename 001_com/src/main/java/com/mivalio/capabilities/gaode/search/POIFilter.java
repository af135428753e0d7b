/*
 * Base class for dropping POI items: filterPoiItems copies the list and keeps each item for which
 * the subclass's checkPoiItem returns true.
 */
package com.mivalio.capabilities.gaode.search;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：POI过滤器
 */
public abstract class POIFilter {
    /**
     * 过滤POI列表中的无效数据
     *
     * @param poiItems 需要过滤的Poi列表
     * @return 过滤后的数据
     */
    public List<PoiItem> filterPoiItems(List<PoiItem> poiItems) {
        // Null input gives null output, not an empty list. An empty input gives a new empty list,
        // and the order of the kept items is preserved.
        List<PoiItem> poiItemList = null;
        if (poiItems != null) {
            poiItemList = new ArrayList<PoiItem>();
            boolean valid;
            for (PoiItem item : poiItems) {
                valid = checkPoiItem(item);
                if (valid) {
                    poiItemList.add(item);
                }
            }
        }
        return poiItemList;
    }

    /**
     * 判断Poi是否有效
     *
     * @param poiItem 需要校验报PoiItem
     * @return true ，如果该PoiItem是一个有效数据
     */
    public abstract boolean checkPoiItem(PoiItem poiItem);
}
