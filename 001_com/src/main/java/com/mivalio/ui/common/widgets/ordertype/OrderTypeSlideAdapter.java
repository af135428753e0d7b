/*
 * Supplies items to the slide switch: subclasses give the count and each position's SlideType, and
 * notifyDataSetChanged makes the attached switch rebuild.
 */
package com.mivalio.ui.common.widgets.ordertype;

public abstract class OrderTypeSlideAdapter {

	private OrderTypeSlideSwitch slideSwitch;

	void setSlideSwitch(OrderTypeSlideSwitch slideSwitch) {
		this.slideSwitch = slideSwitch;
	}

	public void notifyDataSetChanged() {
		slideSwitch.rebuildViews();
	}

	interface Observer {
		
	}

	public abstract int getCount();

	public abstract SlideType getSlideType(int position);
}
