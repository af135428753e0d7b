package com.selnoren.taxi.passenger.view.wheelview;

import com.base.components.widget.wheel.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingFinished() method is called when the wheel picker's scrolling is finished.
 */
public interface OnWheelScrollListener {

    
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);


}
