/*
 * Carries a converted KDPoiItem list together with a firstPoiChanged flag, so a single return
 * value can report both. The no-argument constructor leaves the list null and the flag false.
 */
package com.mivalio.capabilities.gaode.search.util;

import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

import java.util.List;

public class KDConvertPoiItemsBean {
    private List<KDPoiItem> poiItems;
    private boolean firstPoiChanged;

    public KDConvertPoiItemsBean() {
    }

    public KDConvertPoiItemsBean(List<KDPoiItem> poiItems, boolean firstPoiChanged) {
        this.poiItems = poiItems;
        this.firstPoiChanged = firstPoiChanged;
    }

    public List<KDPoiItem> getPoiItems() {
        return poiItems;
    }

    public boolean isFirstPoiChanged() {
        return firstPoiChanged;
    }
}
