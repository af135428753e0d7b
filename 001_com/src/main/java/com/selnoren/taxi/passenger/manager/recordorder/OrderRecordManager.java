/*
 * A lazily created singleton that answers order lookups by delegating to the record DAO, which it
 * gets from DAOFactory on each call.
 */
package com.selnoren.taxi.passenger.manager.recordorder;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;

public class OrderRecordManager implements OrderManagerInterface {

	private static OrderRecordManager instance;

	private OrderRecordManager() {
	}

	public static OrderRecordManager getInstance() {
		if (instance == null) {
			instance = new OrderRecordManager();
		}
		return instance;
	}

	@Override
	public ManagingOrder queryOrder(String reqId) {
		// The DAO's result is returned unchanged.
		return DAOFactory.getRecordDao().queryManagingOrder(reqId);
	}
}
