package com.selnoren.taxi.passenger.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.selnoren.taxi.passenger.R;

/**
 * Makes the two rows that the older screens' ad switcher turns between.
 */
class AdViewFactory implements ViewSwitcher.ViewFactory {
	private final Context context;

	AdViewFactory(Context context) {
		this.context = context;
	}

	@Override
	public View makeView() {
		return LayoutInflater.from(context).inflate(R.layout.ad_item_orderaccept, null);
	}
}
