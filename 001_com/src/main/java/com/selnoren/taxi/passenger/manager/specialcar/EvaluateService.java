/*
 * Sends a driver comment to the server as a POST command built with the device UUID and handed to
 * the shared HttpService. No progress dialog is shown and no response class is set, so all
 * feedback must come through the handler.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

import com.normelor.platform.http.HttpService;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.platform.TaxiPsgerCommand;
import com.selnoren.taxi.passenger.utils.Utils;
import com.lordedor.dfcar.web.bean.request.kd.DriverCommentRequest;

public class EvaluateService {

    /**
     *评价
     */
    public void submitComment(TaxiHandler handler, DriverCommentRequest request) {
        TaxiPsgerCommand command = new TaxiPsgerCommand(76810, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

}
