/*
 * A canvas transformer that leaves the canvas unchanged at every open percentage.
 */
package com.selnoren.taxi.passenger.slidingmenu;

import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

import android.graphics.Canvas;

class NoOpCanvasTransformer implements SlidingMenu.CanvasTransformer {
	@Override
	public void transformCanvas(Canvas canvas, float percentOpen) {
	}
}
