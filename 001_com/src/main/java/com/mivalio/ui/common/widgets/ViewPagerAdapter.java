/*
 * Pages a ViewPager through a fixed list of prepared views, using each view itself as its page
 * key.
 */
package com.mivalio.ui.common.widgets;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Held by reference, so later changes to the caller's list show through getCount and page
	 * lookups.
	 */
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	/**
	 * Adds the page at index 0 of the container and returns the same view, which isViewFromObject
	 * matches by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
