package com.selnoren.taxi.passenger.view.slidinglistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter so that each row can unfold an extra view under it: a tap on the row's
 * toggle shows the extra view and folds the one open before; a second tap folds it again. At most
 * one row is open.
 */
public abstract class AbstractSlideExpandableListAdapter extends WrapperListAdapterImpl {

	public interface OnItemExpandCollapseListener {
		void onExpand(View itemView, View extraView, int position);

		void onCollapse(View itemView, View extraView, int position);
	}

	private OnItemExpandCollapseListener expandCollapseListener;
	private int lastOpenPosition = -1;
	private View lastOpenItem;
	private View lastOpenExtra;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		expandCollapseListener = listener;
	}

	/** The view in the row that folds and unfolds it, or null when the row has none. */
	public abstract View getExpandToggleButton(View parent);

	/** The extra view of the row, or null when the row has none. */
	public abstract View getExpandableView(View parent);

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View itemView = wrapped.getView(position, view, viewGroup);
		enableFor(itemView, position);
		return itemView;
	}

	private void enableFor(final View itemView, final int position) {
		View toggle = getExpandToggleButton(itemView);
		final View extra = getExpandableView(itemView);
		if (toggle == null || extra == null) {
			return;
		}
		extra.setVisibility(position == lastOpenPosition ? View.VISIBLE : View.GONE);
		if (position == lastOpenPosition) {
			lastOpenItem = itemView;
			lastOpenExtra = extra;
		}
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == lastOpenPosition && extra.getVisibility() == View.VISIBLE) {
					collapse(itemView, extra, position);
				} else {
					collapseLastOpen();
					extra.setVisibility(View.VISIBLE);
					lastOpenPosition = position;
					lastOpenItem = itemView;
					lastOpenExtra = extra;
					if (expandCollapseListener != null) {
						expandCollapseListener.onExpand(itemView, extra, position);
					}
				}
			}
		});
	}

	private void collapse(View itemView, View extra, int position) {
		extra.setVisibility(View.GONE);
		lastOpenPosition = -1;
		lastOpenItem = null;
		lastOpenExtra = null;
		if (expandCollapseListener != null) {
			expandCollapseListener.onCollapse(itemView, extra, position);
		}
	}

	/** Folds the open row; false when none was open. */
	public boolean collapseLastOpen() {
		if (lastOpenPosition == -1 || lastOpenExtra == null) {
			return false;
		}
		collapse(lastOpenItem, lastOpenExtra, lastOpenPosition);
		return true;
	}
}
