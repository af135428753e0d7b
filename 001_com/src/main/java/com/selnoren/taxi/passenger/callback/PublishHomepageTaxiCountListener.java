/*
 * Lets a caller ask the implementer for a taxi count whenever needed.
 */
package com.selnoren.taxi.passenger.callback;

public interface PublishHomepageTaxiCountListener {
	int getTaxiCount();
}
