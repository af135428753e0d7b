/*
 * Gets notified when a location client starts and when it stops.
 */
package com.selnoren.taxi.passenger.manager.location;

/**
 * 定位事务监听
 */
public interface KDLocationTransactionListener {

	public void onKDLocationTransactionStart();

	public void onKDLocationTransactionStop();

}
