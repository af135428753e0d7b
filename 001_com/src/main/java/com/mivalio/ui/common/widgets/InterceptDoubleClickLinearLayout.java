/*
 * LinearLayout that can steal a touch from its children when its ACTION_UP comes within 500 ms of
 * the previous recorded up. This keeps a quick second tap away from the children. An up that is
 * intercepted does not update the stored time.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptDoubleClickLinearLayout extends LinearLayout {

	private boolean interceptDoubleClick = false;
	private long lastClickTime = 0;
	
	public InterceptDoubleClickLinearLayout(Context context) {
		super(context);
	}
	
	public InterceptDoubleClickLinearLayout(Context context,AttributeSet attrs) { 
		super(context, attrs);  
	} 
	
	public void setInterceptDoubleClick(boolean interceptDoubleClick){
		this.interceptDoubleClick = interceptDoubleClick;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return this.shouldIntercept(ev);
	}
	
	private boolean shouldIntercept(MotionEvent ev){
		boolean shouldIntercept = false;
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			long nowTime = System.currentTimeMillis();
			// Example: with interception on, ups at 0 and 300 ms intercept the second and keep 0
			// as the reference, so an up at 600 ms passes and becomes the new reference.
			if (this.interceptDoubleClick
					&& Math.abs(nowTime - this.lastClickTime) < 500) {
				shouldIntercept = true;
			} else {
				// Runs whenever interception is off too, so turning it on uses the latest up as
				// the reference.
				this.lastClickTime = nowTime;
			}
		}

		return shouldIntercept;
	}

}
