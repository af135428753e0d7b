/*
 * Scales the canvas about a fixed pivot after first applying the builder's shared transformer. The
 * X and Y factors are each eased between integer end values by the interpolated open fraction.
 */
package com.selnoren.taxi.passenger.slidingmenu;

import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

class ScaleTransformer implements SlidingMenu.CanvasTransformer {
	private int startScaleX;
	private int endScaleX;
	private int startScaleY;
	private int endScaleY;
	private int pivotX;
	private int pivotY;
	private Interpolator interpolator;

	CanvasTransformerBuilder builder;

	/**
	 * The scale ends are ints, so only whole-number factors can be given.
	 */
	ScaleTransformer(int startScaleX, int endScaleX, int startScaleY, int endScaleY, int pivotX, int pivotY, Interpolator interpolator) {
		this.startScaleX = startScaleX;
		this.endScaleX = endScaleX;
		this.startScaleY = startScaleY;
		this.endScaleY = endScaleY;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.interpolator = interpolator;
	}

	@Override
	public void transformCanvas(Canvas canvas, float percentOpen) {
		builder.transformer.transformCanvas(canvas, percentOpen);
		float f = interpolator.getInterpolation(percentOpen);
		// At f = 0 this gives the end scale and at f = 1 the start scale. With startScaleX 1,
		// endScaleX 2 and f 0.25, sx is 0.25 * (1 - 2) + 2, which is 1.75.
		float sx = f * (startScaleX - endScaleX) + endScaleX;
		float sy = f * (startScaleY - endScaleY) + endScaleY;
		canvas.scale(sx, sy, pivotX, pivotY);
	}
}
