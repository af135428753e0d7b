package com.selnoren.taxi.passenger.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of {@link SlidingMenuItem}s in a side menu. A click on an item is passed on with the
 * item's id.
 */
public class SlidingMenuItemGroup extends LinearLayout implements View.OnClickListener {

	public interface OnSlidingMenuGroupClickListener {
		void onSlidingMenuGroupClick(int id);
	}

	private OnSlidingMenuGroupClickListener listener;

	public SlidingMenuItemGroup(Context context) {
		this(context, null);
	}

	public SlidingMenuItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof SlidingMenuItem) {
			child.setOnClickListener(this);
		}
	}

	public void setOnSlidingMenuGroupClickListener(OnSlidingMenuGroupClickListener listener) {
		this.listener = listener;
	}

	public SlidingMenuItem getItem(int id) {
		return (SlidingMenuItem) findViewById(id);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onSlidingMenuGroupClick(v.getId());
		}
	}
}
