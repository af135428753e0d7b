/*
 * Rotates the canvas about a fixed pivot after first applying the builder's shared transformer.
 * The angle is eased between two end values by the interpolated open fraction.
 */
package com.selnoren.taxi.passenger.slidingmenu;

import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

class RotateTransformer implements SlidingMenu.CanvasTransformer {
	private int startAngle;
	private int endAngle;
	private int pivotX;
	private int pivotY;
	private Interpolator interpolator;

	/**
	 * Must be set before transformCanvas runs.
	 */
	CanvasTransformerBuilder builder;

	RotateTransformer(int startAngle, int endAngle, int pivotX, int pivotY, Interpolator interpolator) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.interpolator = interpolator;
	}

	@Override
	public void transformCanvas(Canvas canvas, float percentOpen) {
		builder.transformer.transformCanvas(canvas, percentOpen);
		float f = interpolator.getInterpolation(percentOpen);
		// At f = 0 the angle is endAngle and at f = 1 it is startAngle. With start 90, end 0 and f
		// 0.5, the canvas rotates 45 degrees.
		canvas.rotate(f * (startAngle - endAngle) + endAngle, pivotX, pivotY);
	}
}
