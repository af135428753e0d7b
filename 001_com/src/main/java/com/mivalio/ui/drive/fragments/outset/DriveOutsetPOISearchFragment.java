/*
 * Supplies the order-outset version of the base POI search screen. A static factory puts the city
 * name into the arguments under "city_name". The overrides give the base class its content layout
 * and an empty-state view whose label is set to the outset-search empty message.
 */
package com.mivalio.ui.drive.fragments.outset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.outset.OrderOutsetSearchPOIFragment;

public class DriveOutsetPOISearchFragment extends OrderOutsetSearchPOIFragment {

	public static DriveOutsetPOISearchFragment formatCityName(String cityName) {
		DriveOutsetPOISearchFragment fragment = new DriveOutsetPOISearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("city_name", cityName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void setSearchStatus(String status, boolean b) {

	}

	@Override
	protected View findEmptyView(View view) {
		View emptyView = view.findViewById(R.id.poi_search_empty_view);
		// The label is looked up from the whole inflated view rather than from emptyView, so it
		// only has to sit somewhere in the same layout.
		TextView emptyText = (TextView) view.findViewById(R.id.search_icon_text);
		emptyText.setText(R.string.special_car_outset_search_empty);
		return emptyView;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.special_car_outset_search_poi_layout, container, false);
	}

}
