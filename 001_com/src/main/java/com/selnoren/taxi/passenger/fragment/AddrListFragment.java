/*
 * Shows an address list inflated from addr_listview and reports two events to the one listener
 * given through setCallback: the position of a tapped row, and each touch-down on the list. Both
 * listeners are attached in onActivityCreated, once the list view exists.
 */
package com.selnoren.taxi.passenger.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnoren.taxi.passenger.R;

public class AddrListFragment extends ListFragment implements View.OnTouchListener, AdapterView.OnItemClickListener {

	private OnAddressSelectedListener mCallback;

	/**
	 * The host implements this. OnSelected receives the adapter position of the tapped row, and
	 * onTouchAddrList runs on every ACTION_DOWN inside the list.
	 */
	public interface OnAddressSelectedListener {
		public void OnSelected(int position);

		public void onTouchAddrList();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView view = getListView();
		view.setOnItemClickListener(this);
		view.setOnTouchListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.addr_listview, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mCallback.OnSelected(position);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mCallback != null) {
				mCallback.onTouchAddrList();
			}
		}
		// Returning false leaves the event to the ListView, so scrolling and row clicks still
		// happen after the listener is told.
		return false;
	}

	public void setCallback(OnAddressSelectedListener callback) {
		this.mCallback = callback;
	}

}
