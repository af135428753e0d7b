/*
 * Slide item whose selected and unselected car icons are bitmaps, which the switch shows through
 * setImageBitmap.
 */
package com.mivalio.ui.common.widgets.ordertype;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.util.Utils;

public class SlideTypeBitmap extends SlideType {

	private Bitmap selectedBitmap;
	private Bitmap unSelectedBitmap;

	public SlideTypeBitmap(int orderType, String typeName, int proIconDrawable, boolean checked,
			int selectedTextColor, int unSelectedTextColor, Bitmap selectedBitmap, Bitmap unSelectedBitmap) {
		super(orderType, typeName, proIconDrawable, checked, selectedTextColor, unSelectedTextColor);
		// Both bitmaps are scaled to the width and height of a bundled drawable, decoded again on
		// every construction, so every bitmap item has that size.
		Bitmap decodeResource = BitmapFactory.decodeResource(App.getApp().getResources(), R.drawable.home_taxi_icon);
		int width = decodeResource.getWidth();
		int height = decodeResource.getHeight();
		this.selectedBitmap = Utils.scaleBitmap(selectedBitmap, width, height);
		this.unSelectedBitmap = Utils.scaleBitmap(unSelectedBitmap, width, height);
	}

	public Bitmap getSelectedBitmap() {
		return selectedBitmap;
	}

	public Bitmap getUnSelectedBitmap() {
		return unSelectedBitmap;
	}

}
