/*
 * Two server calls for special-car invoices: one applies for an invoice and one queries invoice
 * trips. Each builds a POST TaxiPsgerCommand with the device UUID, attaches the request and the
 * handler, and sends it through the shared HttpService.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

import com.normelor.platform.http.HttpService;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.platform.TaxiPsgerCommand;
import com.selnoren.taxi.passenger.response.specialcar.SpecialCarInvoiceTripsResponse;
import com.selnoren.taxi.passenger.utils.Utils;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;
import com.mivalio.bridge.http.specialcar.request.InvoiceTripsRequest;

public class InvoiceService {


    public void applyInvoice(TaxiHandler handler, ApplyInvoiceRequest request){

        // Always shows a progress dialog before sending.
        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.specialcar_order_review_invoice), false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76812, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }
    public void queryInvoiceTrips(TaxiHandler handler, InvoiceTripsRequest request, boolean shouldShowWaite) {
        // Pass false to refresh with no dialog; true shows one with an empty message.
        if (shouldShowWaite) {
            handler.showProgressDialog("", true);
        }
        TaxiPsgerCommand command = new TaxiPsgerCommand(76837, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        // Only this call in this service names a response class, SpecialCarInvoiceTripsResponse.
        command.setResponseClass(SpecialCarInvoiceTripsResponse.class);
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }
}
