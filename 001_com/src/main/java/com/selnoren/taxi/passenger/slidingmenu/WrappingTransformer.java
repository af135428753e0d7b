/*
 * Applies the builder's shared transformer and then the wrapped one.
 */
package com.selnoren.taxi.passenger.slidingmenu;

import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

import android.graphics.Canvas;

class WrappingTransformer implements SlidingMenu.CanvasTransformer {
	SlidingMenu.CanvasTransformer wrapped;

	CanvasTransformerBuilder builder;

	@Override
	public void transformCanvas(Canvas canvas, float percentOpen) {
		// Canvas transforms compose, so the wrapped transform acts on top of the shared one.
		builder.transformer.transformCanvas(canvas, percentOpen);
		wrapped.transformCanvas(canvas, percentOpen);
	}
}
