/*
 * Sends the special car lookups to the server: cities, nearby cars, fare estimates, whether a car
 * can be used, and global config. Each method builds a POST TaxiPsgerCommand with an operation
 * code and the device UUID, and executes it through HttpService. The reply reaches the caller
 * through a TaxiHandler. estimateFee adapts an AsyncResponseListener into a TaxiHandler, so
 * listener callers get a success or error call instead of raw handler arguments.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

import com.normelor.platform.http.HttpService;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.platform.TaxiPsgerCommand;
import com.selnoren.taxi.passenger.response.specialcar.ClientCitiesResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientEntranceConfigResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientEstimateCarFeeResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientEstimateFeeResponse;
import com.lordedor.dfcar.web.bean.response.kd.EstimateFeeResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientNearbyCarResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryGlobalConfigResponse;
import com.selnoren.taxi.passenger.utils.Utils;
import com.lordedor.dfcar.web.bean.request.kd.EstimateCarFeeRequest;
import com.mivalio.bridge.http.specialcar.request.IsCanUseCarRequest;
import com.mivalio.bridge.http.specialcar.request.NearbyCarRequest;
import com.mivalio.bridge.http.specialcar.request.QueryGlobalConfigRequest;

public class SpecialCarService {

	public SpecialCarService() {
		super();
	}

	/**
	 * Sends no request body; the operation code alone selects the city list.
	 */
	public void queryCities(TaxiHandler handler) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76801,
				deviceId);
		command.setMethod("POST");
		command.setResponseClass(ClientCitiesResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}

	public void queryNearbyCars(TaxiHandler handler, NearbyCarRequest r) {
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76802,
				deviceId);
		command.setRequestBody(r);
		command.setMethod("POST");
		command.setResponseClass(ClientNearbyCarResponse.class);
		command.setHandler(handler);
		// Only the nearby-car, can-use-car and global-config commands set needAuth to true; the
		// others here leave it unset.
		command.setNeedAuth(true);
		HttpService.getInstance().execute(command);
	}

	/**
	 * Shares operation code 76803 with estimateFee but maps the reply to
	 * ClientEstimateCarFeeResponse.
	 */
	public void estimateCarFee(TaxiHandler handler, EstimateCarFeeRequest request) {
		
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76803,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientEstimateCarFeeResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
	public void checkCanUseCar(TaxiHandler handler, IsCanUseCarRequest request){
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76818,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientEntranceConfigResponse.class);
		command.setHandler(handler);
		command.setNeedAuth(true);
		HttpService.getInstance().execute(command);
	}
	
	public void queryGlobalConfig(TaxiHandler handler, QueryGlobalConfigRequest request){
		String deviceId = Utils.getDeviceUuid(handler.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76820,
				deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientQueryGlobalConfigResponse.class);
		command.setHandler(handler);
		command.setNeedAuth(true);
		HttpService.getInstance().execute(command);
	}
	
	

	/** 出租车单转专车的预估车费, 应答交给 listener */
	public void estimateFee(final AsyncResponseListener<EstimateFeeResponse> listener, EstimateCarFeeRequest request) {
		TaxiHandler handler = new TaxiHandler(listener.getContext()) {
			@Override
			public void handleResponse(int cmd, int status, String msg, Object responseBean) {
				if (status == 0 && responseBean instanceof ClientEstimateFeeResponse
						&& ((ClientEstimateFeeResponse) responseBean).getResult() != null) {
					listener.onHttpSuccess(status, msg, ((ClientEstimateFeeResponse) responseBean).getResult());
				} else {
					listener.onLocalError(msg);
				}
			}
		};
		// The device UUID comes from the same listener context that the handler was built on.
		String deviceId = Utils.getDeviceUuid(listener.getContext());
		TaxiPsgerCommand command = new TaxiPsgerCommand(76803, deviceId);
		command.setRequestBody(request);
		command.setMethod("POST");
		command.setResponseClass(ClientEstimateFeeResponse.class);
		command.setHandler(handler);
		HttpService.getInstance().execute(command);
	}
}
