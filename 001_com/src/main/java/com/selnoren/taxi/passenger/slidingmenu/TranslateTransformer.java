/*
 * Shifts the canvas after first applying the builder's shared transformer. The X and Y offsets are
 * eased between integer end points by the interpolated open fraction.
 */
package com.selnoren.taxi.passenger.slidingmenu;

import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

class TranslateTransformer implements SlidingMenu.CanvasTransformer {
	private int startX;
	private int endX;
	private int startY;
	private int endY;
	private Interpolator interpolator;

	CanvasTransformerBuilder builder;

	TranslateTransformer(int startX, int endX, int startY, int endY, Interpolator interpolator) {
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.interpolator = interpolator;
	}

	@Override
	public void transformCanvas(Canvas canvas, float percentOpen) {
		builder.transformer.transformCanvas(canvas, percentOpen);
		float f = interpolator.getInterpolation(percentOpen);
		// At f = 0 the offset is (endX, endY) and at f = 1 it is (startX, startY). With startX
		// 100, endX 0 and f 0.5, the X shift is 50.
		canvas.translate(f * (startX - endX) + endX, f * (startY - endY) + endY);
	}
}
