/*
 * Base for POI sorters: sort takes a KDPoiItem list and returns it in a bean with a
 * firstPoiChanged flag.
 */
package com.mivalio.capabilities.gaode.search.util;

import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

import java.util.List;

public abstract class KDPoiItemAbstSorter {

    public abstract KDConvertPoiItemsBean sort(List<KDPoiItem> originList);
}
