/*
 * Lets the user pick a city from a non-cyclic wheel filled from the app-wide city list, and
 * reports the choice to a SelectCityCallBack when the finish button is pressed. onCreateView
 * inflates the layout, and initview then wires the wheel and the button. If the city list is
 * empty, the wheel has no items and the callback receives an empty string.
 */
package com.selnoren.taxi.passenger.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.widgets.common.ArrayWheelAdapter;
import com.base.components.widget.wheel.WheelView;

import java.util.List;

public class CityPickFragment extends Fragment implements View.OnClickListener {

	private WheelView cityWheel;
	private Button finish_btn;
	private SelectCityCallBack callback;
	/**
	 * Starts empty and is replaced only when the app list has at least one entry, so the wheel
	 * adapter is never handed null.
	 */
	String[] cities = {};

	private void initview(View v) {
		finish_btn = (Button)v.findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(this);
		cityWheel = (WheelView)v.findViewById(R.id.cityWheel);
		List<String> citieslist = App.getInstance().getCityList();
		if (citieslist != null && citieslist.size() > 0) {
			this.cities = citieslist.toArray(new String[citieslist.size()]);
		}
		cityWheel.setAdapter(new ArrayWheelAdapter<String>(cities, cities.length));
		cityWheel.setCurrentItem(0);
		cityWheel.setCyclic(false);
		cityWheel.textSize = 22;
		
	}

	@Override
	public void onClick(View v) {
		if (v == finish_btn) {
			if (callback != null) {
				if (cities != null && cities.length > 0) {
					// The wheel index maps directly into cities. For example, current item 2 of
					// ["A","B","C"] sends "C".
					String selectedCity = cities[cityWheel.getCurrentItem()];
					callback.onSelectCityConfirmed(selectedCity);
				} else {
					callback.onSelectCityConfirmed("");
				}
			}
		}
	}

	public interface SelectCityCallBack {
		public void onSelectCityConfirmed(String city);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.city_pick, container, false);
		root.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch on the root keeps taps inside this panel from falling
				// through to views behind it.
				return true;
			}
		});
		initview(root);
		return root;
	}

	public void setCallback(SelectCityCallBack callback) {
		this.callback = callback;
	}
	
}
