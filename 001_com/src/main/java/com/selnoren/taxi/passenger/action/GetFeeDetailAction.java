/*
 * Requests the fee detail of one order through the special-car order service. When the reply
 * arrives with code 0, it saves the fee against the order through the DAO and passes it to each
 * registered callback. The order id is kept in a field, so a reply is saved under the id of the
 * most recent requestFeeDetail call. Callbacks are held in a list that rejects null and
 * duplicates.
 */
package com.selnoren.taxi.passenger.action;

import android.content.Context;
import android.os.Looper;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientOrderFeeResponse;
import com.mivalio.bridge.http.specialcar.request.OrderFeeRequest;
import com.lordedor.dfcar.web.bean.response.kd.OrderFeeResponse;

import java.util.ArrayList;
import java.util.List;

public class GetFeeDetailAction extends TaxiHandler {
	
	private List<GetFeeDetailActionCallback> callbacks = new ArrayList<GetFeeDetailActionCallback>();
	
	private String orderId;
	
	public interface GetFeeDetailActionCallback {
		public void onFeeDetail(OrderFeeResponse feeDetail);
	}

	public GetFeeDetailAction(Context c, Looper looper) {
		super(c, looper);
	}
	
	public void removeCallback(GetFeeDetailActionCallback cb) {
		if (cb != null && callbacks.contains(cb)) {
			callbacks.remove(cb);
		}
	}
	
	public void addCallback(GetFeeDetailActionCallback cb) {
		if (cb != null && !callbacks.contains(cb)) {
			callbacks.add(cb);
		}
	}

	@Override
	public void handleResponse(int id, int status, String errorMsg,
			Object response) {
		switch (id) {
		// 76808 is the id the fee reply is matched by; other ids, replies of another type and
		// non-zero codes are ignored.
		case 76808:
			if (response instanceof ClientOrderFeeResponse) {
				ClientOrderFeeResponse clientFeeRes = (ClientOrderFeeResponse) response;
				if (null != clientFeeRes && clientFeeRes.getCode() == 0) {
					
					OrderFeeResponse fee = clientFeeRes.getResult();
					// The fee is stored even when no callback is registered.
					DAOFactory.createSpecialCarOrderDao(getContext()).saveOrderFee(orderId, fee);
					
					if (callbacks.size() != 0) {
						for (GetFeeDetailActionCallback cb : callbacks) {
							if (cb != null) {
								cb.onFeeDetail(fee);
							}
						}
					}
				}
				
			}
			
			break;
			

		default:
			break;
		}
	}

	public void requestFeeDetail(String oid) {
		
		// Overwrites any earlier order id, so a reply is saved under whichever id was requested
		// last.
		this.orderId = oid;
		
		OrderFeeRequest feeRequest = new OrderFeeRequest();
		feeRequest.setOid(orderId);
		feeRequest.setUid(App.getInstance().getUserInfo().getPid());
		SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().queryOrderFee(this, feeRequest, false);
	}
	
}
