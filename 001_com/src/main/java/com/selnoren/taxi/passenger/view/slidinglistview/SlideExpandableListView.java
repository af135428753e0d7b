package com.selnoren.taxi.passenger.view.slidinglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selnoren.taxi.passenger.R;

/**
 * A ListView whose rows unfold: a row's view with the id expandable_toggle_button folds and
 * unfolds its view with the id expandable.
 */
public class SlideExpandableListView extends ListView {

	private AbstractSlideExpandableListAdapter expandableAdapter;
	private AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener expandCollapseListener;

	public SlideExpandableListView(Context context) {
		super(context);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		expandableAdapter = new AbstractSlideExpandableListAdapter(adapter) {
			@Override
			public View getExpandToggleButton(View parent) {
				return parent.findViewById(R.id.expandable_toggle_button);
			}

			@Override
			public View getExpandableView(View parent) {
				return parent.findViewById(R.id.expandable);
			}
		};
		expandableAdapter.setItemExpandCollapseListener(expandCollapseListener);
		super.setAdapter(expandableAdapter);
	}

	public void setItemExpandCollapseListener(AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener listener) {
		expandCollapseListener = listener;
		if (expandableAdapter != null) {
			expandableAdapter.setItemExpandCollapseListener(listener);
		}
	}

	/** Folds the open row; false when none was open. */
	public boolean collapse() {
		return expandableAdapter != null && expandableAdapter.collapseLastOpen();
	}
}
