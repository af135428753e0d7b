/*
 * Map overlay that shows a marker for each GeoPoint given to addPoint, and keeps its own list of
 * those items beside the base overlay's. removeAll clears both. layout_x and layout_y are offsets
 * taken from the default marker's bounds when the overlay is built.
 */
package com.selnoren.taxi.passenger.domain;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class TaxiOverlay extends ItemizedOverlay<OverlayItem> {
	MapView mapView;
	private int layout_x = 0;
	private int layout_y = 0;
	public ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable marker;

	public TaxiOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		this.marker = defaultMarker;
		// For example, bounds (0,0,40,61) give layout_x 20 and layout_y -61/2 = -30. Java division
		// truncates toward zero. If the bounds are unset, both offsets are 0.
		layout_x = defaultMarker.getBounds().centerX();
		layout_y = -defaultMarker.getBounds().height() / 2;
		this.mapView = mapView;
	}

	/**
	 * 把 point 点转换为 OverlayItem 为一处提示(/出租车图标)
	 * 
	 * @param point
	 */
	public void addPoint(GeoPoint point) {
		OverlayItem item = new OverlayItem(point, "P1", "point1");
		items.add(item);
		// The current marker field is used, so a later setMarker changes only points added after
		// it. setMarker does not recompute layout_x or layout_y.
		item.setMarker(marker);
		// Only items added through addPoint enter the items list. A direct addItem call reaches
		// the base overlay alone.
		this.addItem(item);
	}

	public int getLayout_x() {
		return layout_x;
	}

	public int getLayout_y() {
		return layout_y;
	}

	@Override
	public boolean removeAll() {
		// The list is cleared first, so it stays in step with the base overlay after removeAll.
		items.clear();
		return super.removeAll();
	}

	public void setLayout_x(int layout_x) {
		this.layout_x = layout_x;
	}

	public void setLayout_y(int layout_y) {
		this.layout_y = layout_y;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

}
