/*
 * Serves page views by index from its own copy of the list it was given and forwards change
 * notices to one registered observer, normally the pager. A later registerObserver replaces the
 * earlier observer.
 */
package com.mivalio.ui.common.widgets.horizontalviewpager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 适配类 提供各页的view并通知数据更新
 * 
 */
public class HorizontalViewPagerAdapter {
	
	private ArrayList<View> views = new ArrayList<View>();
	private Obsever observer ;

	public HorizontalViewPagerAdapter(List<View> views) {
		// Copies the elements, so later changes to the caller's list do not reach the pager.
		this.views.addAll(views);
	}

	/**
	 * 通知数据改变
	 */
	public void notifyDataChanged() {
		observer.onDataChanged();
	}

	interface Obsever {
		void onDataChanged();
	}

	/**
	 * 请求指定位置的view
	 * 
	 * @param index
	 *            请求view的位置
	 */
	public View getView(int index) {
		return views.get(index);
	}

	/**
	 * 返回views总数
	 */
	public int getCount() {
		return views.size();
	}
	
	
	/**
	 * 注册观察者
	 * 通过该方法注册观察者监听数据是否改变
	 *
	 * @param obsever
	 */
	void registerObserver(Obsever obsever){
		this.observer = obsever;
	}
}
