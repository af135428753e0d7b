/*
 * Passes animation progress through unchanged, giving linear timing for animations.
 */
package com.selnoren.taxi.passenger.view;

import android.view.animation.Interpolator;

class CustomSlidingDrawerInterpolator implements Interpolator{
	
	public float getInterpolation(float t) {
			return t;
	} 
}
