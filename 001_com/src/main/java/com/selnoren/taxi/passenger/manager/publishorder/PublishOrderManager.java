/*
 * Holds one taxi publish handler and one special-car publish handler, both created in the
 * constructor from the given context. The getters recreate a handler only if its field is null, so
 * callers normally share the same two instances. It also declares the listener interfaces those
 * handlers use to report publish results.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.content.Context;
import android.net.Uri;

import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;

public class PublishOrderManager {

	private PublishTaxiOrderHanlder taxiHandler;
	private PublishSpecialCarOrderHanlder specialCarHandler;
	private Context context;

	public PublishOrderManager(Context context) {
		this.context = context;
		taxiHandler = new PublishTaxiOrderHanlder();
		specialCarHandler = new PublishSpecialCarOrderHanlder(context);
	}

	public PublishTaxiOrderHanlder getTaxiHandler() {
		if (taxiHandler == null) {
			taxiHandler = new PublishTaxiOrderHanlder();
		}
		return taxiHandler;
	}

	public PublishSpecialCarOrderHanlder getSpecialCarHandler() {
		if (specialCarHandler == null) {
			specialCarHandler = new PublishSpecialCarOrderHanlder(context);
		}
		return specialCarHandler;
	}

	
	
	/**
	 * Reports the end of a special-car publish with the request type, an info string and a success
	 * flag.
	 */
	public interface OnSpecialCarOrderPublishedListener {
		public void onSpecialcarOrderPublishmentTransactionEnd(int requestType,
															   String info, boolean success);
	}
	/**
	 * Taxi publishes report both a begin and an end; the end carries the order, the server
	 * response, a success Uri and an error code.
	 */
	public interface OnTaxiOrderPublishedListener {
		void onOrderPublishmentTransactionBegin(BaseOrderInfo baseOrderInfo);

		void onOrderPublishmentTransactionEnd(BaseOrderInfo baseOrderInfo,
                                              WaitTaxiResponse response,
                                              Uri sucessUri,
                                              int error);
	}
}
