/*
 * Keeps, in their original order and in a new list, the POIs for which the subclass's matches
 * returns true. A null input list yields null.
 */
package com.mivalio.gaode.search;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public abstract class POIFilter {
	public List<PoiItem> filter(List<PoiItem> src) {
		List<PoiItem> result = null;

		if (src != null) {
			result = new ArrayList<PoiItem>();
			for (PoiItem item : src) {
				if (matches(item)) {
					result.add(item);
				}
			}
		}

		return result;
	}

	public abstract boolean matches(PoiItem poi);
}
