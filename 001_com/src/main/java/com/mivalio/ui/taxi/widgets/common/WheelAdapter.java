package com.mivalio.ui.taxi.widgets.common;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/**
	 * getItem is expected to accept indices from 0 to this count minus one.
	 */
	int getItemsCount();

	/**
	 * Gets a string for an item
	 * @param index the item index
	 * @return the item string
	 */
    String getItem(int index);

	/**
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
