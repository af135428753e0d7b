/*
 * Feeds a list of strings to a wheel picker: the count and items come straight from the list, any
 * index outside it gives null, and the maximum length is whatever number the caller passed in.
 */
package com.selnoren.taxi.passenger.view.wheelview;

import com.base.components.widget.wheel.WheelAdapter;
import java.util.ArrayList;
import java.util.List;

public class ListWheelAdapter implements WheelAdapter{
     public static final int DEFAULT_LENGTH = -1;
     private int length;
	private List<String> mList = new ArrayList<String>();

	public ListWheelAdapter(List<String> mList, int length) {
		super();
		// The caller's list is kept by reference, so later changes to it show up in the wheel.
		this.mList = mList;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < mList.size()) {
			return (String) mList.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}
