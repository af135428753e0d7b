/*
 * Holds the outcome of converting or re-sorting a POI list: the resulting items, and whether the
 * new first item differs from the original first item.
 */
package com.mivalio.gaode.search.util;

import com.mivalio.gaode.search.poisearch.KDPoiItem;

import java.util.List;

/**
 * POI 列表转换/重新排序后, 返回数据的封装类
 *
 */
public class KDConvertPoiItemsBean {
    private List<KDPoiItem> items;
    /** 第一个选项是否有改变, true 表示排序后的第一个结果与原列表的第一个结果不同
     * */
    private boolean firstChanged;

    /**
     * Leaves items null and firstChanged false; KDSearchUtils returns this for a null input list.
     */
    public KDConvertPoiItemsBean(){};

    public KDConvertPoiItemsBean(List<KDPoiItem> items, boolean firstChanged){
        this.items = items;
        this.firstChanged = firstChanged;
    }

    public List<KDPoiItem> getItems() {
        return items;
    }

    public boolean isFirstChanged() {
        return firstChanged;
    }
}
