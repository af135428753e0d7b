/*
 * Pages a ViewPager through a fixed list of prebuilt views. Each view is added to the pager when
 * its page is needed and removed when the page goes.
 */
package com.selnoren.taxi.passenger.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**   
* 布局页面滑动显示
*/
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views = null;
	
	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// The view itself serves as the page key, so isViewFromObject can compare by identity.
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
		// No state is saved and restoreState ignores what it receives, so this adapter restores no
		// pages.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
}
