package com.selnoren.taxi.passenger.view.wheelview;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	// items
	private T items[];
	// length
	private int maximumLength;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param maximumLength
	 *            the maximum length of items to display
	 */
	public ArrayWheelAdapter(T items[], int maximumLength) {
		this.items = items;
		this.maximumLength = maximumLength;
	}

	/**
	 * Contructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(T items[]) {
		// -1 is passed as the maximum length when none is given.
		this(items, -1);
	}

	@Override
	public String getItem(int index) {
		// An index outside the array gives null instead of throwing.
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
		return maximumLength;
	}
}
