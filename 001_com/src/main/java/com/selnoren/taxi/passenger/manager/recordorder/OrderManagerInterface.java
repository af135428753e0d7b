/*
 * A single lookup from a request id to a ManagingOrder, so implementations can be swapped.
 */
package com.selnoren.taxi.passenger.manager.recordorder;

public interface OrderManagerInterface {

	public ManagingOrder queryOrder(String reqId);

}
