/*
 * Base for strategies that reorder a KDPoiItem list and report whether its first entry changed.
 */
package com.mivalio.gaode.search.util;

import com.mivalio.gaode.search.poisearch.KDPoiItem;

import java.util.List;

public abstract class KDPoiItemAbstSorter {

    public abstract KDConvertPoiItemsBean sort(List<KDPoiItem> items);
}
