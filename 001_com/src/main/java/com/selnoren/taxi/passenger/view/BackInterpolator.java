/*
 * Interpolator for "back" easing curves, which go past the 0-to-1 range before settling. The type
 * picks the in, out or in-out form, and each form uses a default overshoot when the one given is
 * 0.
 */
package com.selnoren.taxi.passenger.view;

import android.view.animation.Interpolator;

public class BackInterpolator implements Interpolator {
	private EasingType.Type type;	
	private float overshot;
	public BackInterpolator(EasingType.Type type,float overshot){
		this.type = type;
		this.overshot = overshot;
	}
	@Override
	public float getInterpolation(float input) {
		// Any other type, or a null one, returns 0 for every input.
		if(type == EasingType.Type.IN)
			return in(input,overshot);
		else if(type == EasingType.Type.OUT)
			return out(input,overshot);
		else if(type == EasingType.Type.INOUT)
			return inout(input,overshot);
		else
			return 0;
	}
	
	/**
	 * Ends at 1 when p is 1, but goes below 0 early on. For example, p = 0.5 with the default s
	 * gives 0.25 * (2.70158 * 0.5 - 1.70158), about -0.088.
	 */
	private float in(float p,float s){
	      float val;
	      if(s == 0)
	    	  s = 1.70158f;
	    	  val = p*p*((s+1)*p - s);
	      return val;
	}
	
	/**
	 * The in curve mirrored, so it goes above 1 near the end and returns to exactly 1 at p = 1.
	 */
	private float out(float p,float s){
		float val;
		if(s == 0)
			s = 1.70158f;
		val = ((p-1)*(p-1)*((s+1)*(p-1) + s) + 1) ;
		return val;
	}
	
	/**
	 * The in curve on the first half and the out curve on the second half, with s scaled by 1.525.
	 * Both halves give 0.5 at p = 0.5.
	 */
	private float inout(float p,float s){
		float val; 
		if(s == 0)
			s = 1.70158f;
		if(p < 0.5){
			float s2 = (float) (s*1.525);
			val = 2*p*2*p*(2*p*(s2+1) - s2)*0.5f;
		}else{
			float s2 = (float) (s*1.525);
			val = (((2*p-2)*(2*p-2)*(2*(p-1)*(s2+1) + s2) + 2)*0.5f);
		}
		
		return val;
	}
}
