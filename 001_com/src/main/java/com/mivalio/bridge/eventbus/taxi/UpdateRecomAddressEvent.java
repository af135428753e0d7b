/*
 * Event object posted after a recommended address update, carrying a success flag and the
 * resulting POI item.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

/**
 * eventbus，地址更新后的event
 */
public class UpdateRecomAddressEvent {

	/**
	 * 更新是否成功
	 */
	private boolean success;

	/**
	 * Address item from the update; stays null unless setItem is called.
	 */
	private KDPoiItem item;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public KDPoiItem getItem() {
		return item;
	}

	public void setItem(KDPoiItem item) {
		this.item = item;
	}

}
