/*
 * Map overlay that anchors each added item's marker at its bottom centre before passing the item
 * on to ItemizedOverlay.
 */
package com.selnoren.taxi.passenger.domain;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

public class LordeDorOverLay extends ItemizedOverlay {

	public LordeDorOverLay(Drawable drawable, MapView mapView) {
		super(drawable, mapView);
	}

	@Override
	public void addItem(OverlayItem item) {
		// 将标记的锚点设为底部中心
		boundCenterBottom(item);
		// The bounds are adjusted first, so the item is stored with its final anchor.
		super.addItem(item);
	}

}
