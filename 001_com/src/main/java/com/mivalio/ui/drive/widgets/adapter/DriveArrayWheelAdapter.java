/*
 * Feeds an array to a wheel widget, showing each element through toString.
 */
package com.mivalio.ui.drive.widgets.adapter;

import com.base.components.widget.wheel.WheelAdapter;

/**
 * Array wheel adapter.
 */
public class DriveArrayWheelAdapter<T> implements WheelAdapter {

	// items
	private T items[];

	/**
	 * Constructor
	 * @param items the items
	 */
	public DriveArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside the array give null.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
	
	@Override
	public int getItemsCount() {
		return items.length;
	}
	
	@Override
	public int getMaximumLength() {
		// Longest toString over all elements, 0 for an empty array; a null element throws.
		int maxLength = 0;
		for (T item : items) {
			maxLength = Math.max(maxLength, item.toString().length());
		}
		return maxLength;
	}
}
