/*
 * Keeps a shared canvas transformer and an identity interpolator for use by the transformer
 * classes in this package.
 */
package com.selnoren.taxi.passenger.slidingmenu;

import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

import android.view.animation.Interpolator;

public class CanvasTransformerBuilder {

	/**
	 * Returns its input unchanged, so progress maps straight through.
	 */
	private static Interpolator linearInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			return input;
		}
	};

	/**
	 * Each transformer that holds this builder applies this one first.
	 */
	SlidingMenu.CanvasTransformer transformer;

}
